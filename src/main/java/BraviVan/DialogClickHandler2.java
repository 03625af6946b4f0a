/*
 * Handles the positive and negative buttons of many dialogs across the calendar, contacts, memo,
 * filter, preferences and debug screens. Each handler is built with an action code, an owner and
 * an argument, and onClick switches on the action code. Each case then casts the owner and
 * argument to the types that action expects, such as an EditText with the typed text, a boolean
 * array of checked items or a record. Most cases read or change static state held by CalendarMain,
 * CalendarUtils, CalendarActivity, ContactsActivity, MemoActivity, FilterActivity, CategoryTable
 * and RecordStore. Many of them then reopen a dialog through the owner's activity, so the owner
 * must be of the type the case casts to.
 */
package BraviVan;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;

import androidx.core.content.FileProvider;

import app.listeners.AppSettings;
import app.listeners.CalendarClickListener2;
import app.listeners.CalendarUtils;
import app.listeners.CategoryTable;
import app.listeners.ContactsActionListener;
import app.listeners.ContactsDialogListener3;
import app.listeners.DebugMenuListener;
import app.listeners.FileProcessCallback;
import app.listeners.FilterClickListener3;
import app.listeners.FilterClickListener4;
import app.listeners.LongPressListener;
import app.listeners.MemoClickListener;
import app.listeners.RecordStore;
import app.listeners.PreferencesActivity;
import app.listeners.TemplateDialogListener;

import com.solnerix.PimlicalA.CalendarActivity;
import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.ContactsActivity;
import com.solnerix.PimlicalA.FilterActivity;
import com.solnerix.PimlicalA.MemoActivity;
import com.solnerix.PimlicalA.R;

import java.util.ArrayList;
import java.util.Arrays;


// Dialog button handler; the action code selects which of many dialog actions is performed.
public final class DialogClickHandler2 implements android.content.DialogInterface.OnClickListener {

    // Selects the action performed by onClick
    public final int action;
    // Listener or activity that opened the dialog (the old file name for action 29)
    public final Object owner;
    // Input view or value the action works on
    public final Object argument;

    /**
     * Stores the three values unchanged. The action decides how onClick must read the other two.
     * For example, action 4 expects a CalendarClickListener2 owner with an EditText argument, and
     * action 10 expects a PreferencesActivity owner with an ArrayList<Integer> argument.
     */
    public DialogClickHandler2(Object owner, int action, Object argument) {
        this.action = action;
        this.owner = owner;
        this.argument = argument;
    }

    /**
     * Moves the calendar view to the parent of a repeating event instance, using the argument as
     * that instance.
     */
    private void goToParentEvent() {
        final CALrec record = (CALrec) this.argument;
        // The parent is found by its unique ID. A negative index means no stored record carries
        // it, so only a toast is shown and the view, the dialogs and the selection stay as they
        // were.
        int index = CalendarUtils.indexOfUniqueId(record.repeatParentUID);
        if (index < 0) {
            CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.orphan_event));
            return;
        }
        CALrec parent = CalendarUtils.getRecord(index, true);
        // The view date starts from a clone of the parent's start, so the parent record's own
        // start object is not handed to resolveViewDate.
        DateType dt = (DateType) parent.apptStartDateTime.clone();
        // For a repeating parent, the clone is dropped and a fresh DateType is passed to
        // advanceRepeat together with the parent, and the view date is taken from whatever that
        // call leaves in it.
        if (parent.repeat != null) {
            dt = new DateType();
            CalendarUtils.advanceRepeat(parent, dt);
        }
        CalendarMain.viewDate = DateType.resolveViewDate(CalendarMain.appContext, dt);
        // An open event selection dialog is closed, and the selection fields are reset, before the
        // view is switched.
        if (CalendarMain.eventSelectionDialog != null) {
            CalendarMain.eventSelectionDialog.dismiss();
            CalendarMain.eventSelectionDialog = null;
            CalendarMain.selectedRecords = null;
            CalendarMain.use24HourClock = 0;
        }
        CalendarMain main = CalendarMain.mainInstance;
        // Redraws in the default view mode, with the view date set above.
        main.switchView(AppSettings.defaultViewMode, 1);
    }

    /**
     * Applies a typed red value to the RGB dialog owned by CalendarActivity.
     */
    private void applyRedValue() {
        final EditText editText = (EditText) this.argument;
        int value = AppSettings.parseInt(editText.getText().toString());
        final SeekBar seekRed = CalendarActivity.rgbDialog.findViewById(R.id.seekred);
        CheckBox lockCheckbox = CalendarActivity.rgbDialog.findViewById(R.id.LockSliders);
        // With the lock box checked, the typed value becomes a delta against the current red. For
        // example, red 100 and typed 130 pass +30 to adjustColorSeekBars, which is then left to
        // move the bars. The red bar, field and button label are not set here in that case.
        if (lockCheckbox.isChecked()) {
            CalendarUtils.adjustColorSeekBars(value - CalendarUtils.colorRed, CalendarActivity.rgbDialog);
            return;
        }
        // Unlocked, only the red seek bar, the stored red value and the red button label change.
        seekRed.setProgress(value);
        CalendarUtils.colorRed = value;
        Button redButton = CalendarActivity.rgbDialog.findViewById(R.id.RedButton);
        redButton.setText(String.valueOf(value));
    }

    /**
     * Same steps as applyRedValue, for the green channel of the CalendarActivity RGB dialog. The
     * delta is taken against colorGreen.
     */
    private void applyGreenValue() {
        final EditText editText = (EditText) this.argument;
        int value = AppSettings.parseInt(editText.getText().toString());
        final SeekBar seekGreen = CalendarActivity.rgbDialog.findViewById(R.id.seekgreen);
        CheckBox lockCheckbox = CalendarActivity.rgbDialog.findViewById(R.id.LockSliders);
        if (lockCheckbox.isChecked()) {
            CalendarUtils.adjustColorSeekBars(value - CalendarUtils.colorGreen, CalendarActivity.rgbDialog);
            return;
        }
        seekGreen.setProgress(value);
        CalendarUtils.colorGreen = value;
        Button greenButton = CalendarActivity.rgbDialog.findViewById(R.id.GreenButton);
        greenButton.setText(String.valueOf(value));
    }

    /**
     * Same steps as applyRedValue, for the blue channel of the CalendarActivity RGB dialog. The
     * delta is taken against colorBlue.
     */
    private void applyBlueValue() {
        final EditText editText = (EditText) this.argument;
        int value = AppSettings.parseInt(editText.getText().toString());
        final SeekBar seekBlue = CalendarActivity.rgbDialog.findViewById(R.id.seekblue);
        CheckBox lockCheckbox = CalendarActivity.rgbDialog.findViewById(R.id.LockSliders);
        if (lockCheckbox.isChecked()) {
            CalendarUtils.adjustColorSeekBars(value - CalendarUtils.colorBlue, CalendarActivity.rgbDialog);
            return;
        }
        seekBlue.setProgress(value);
        CalendarUtils.colorBlue = value;
        Button blueButton = CalendarActivity.rgbDialog.findViewById(R.id.BlueButton);
        blueButton.setText(String.valueOf(value));
    }

    /**
     * Renames the calendar category being edited. It validates the new name, updates the category
     * table, the stored and loaded records, and every filter's include and exclude name lists. It
     * then saves, reports the count and reopens the category dialog.
     */
    private void renameCategory() {
        final EditText editText = (EditText) this.argument;
        // The old name is read from the entry at editIndex before anything changes, because
        // calendarTypes is set to null at the end.
        String oldName = CalendarActivity.calendarTypes.get(
                CalendarActivity.editIndex).name;
        // Input is trimmed and lowercased, then sanitized. If nothing is left, the method returns
        // silently and does not even reopen the dialog.
        String inputText = editText.getText().toString().trim().toLowerCase();
        String newName = CalendarUtils.sanitizeName(inputText);
        if (newName.length() <= 0) return;
        // The toast appears only when sanitizing changed more than letter case. Capitalizing comes
        // after this test, so capitalizing alone never triggers it.
        if (!newName.equalsIgnoreCase(inputText)) {
            CalendarMain.showToastMessage(
                    CalendarMain.resources.getString(R.string.FixedUpCategoryName)
                            + " " + inputText);
        }
        newName = CalendarUtils.capitalizeFirst(newName);

        // Task categories keep their T_ prefix; other categories may not take it
        if (oldName.startsWith("T_")) {
            // For example, renaming old "T_Chores" to "Errands" stores "T_Errands", while renaming
            // old "Work" to anything starting with "T_" is refused with an alert.
            if (!newName.startsWith("T_")) {
                newName = "T_" + newName;
            }
        } else if (newName.startsWith("T_")) {
            DialogHelper.showAlert(R.drawable.redx,
                    CalendarActivity.activeInstance,
                    CalendarMain.resources.getString(R.string.InvalidInput),
                    CalendarMain.resources.getString(R.string.CannotRenameToTask));
            return;
        }

        // Check uniqueness
        if (CategoryTable.categoryNameExists(CalendarActivity.activeInstance, newName)) {
            DialogHelper.showAlert(R.drawable.redx,
                    CalendarActivity.activeInstance,
                    CalendarMain.resources.getString(R.string.InvalidInput),
                    CalendarMain.resources.getString(R.string.CategoryNameNotUnique));
            return;
        }

        // The localized words for all, with or without parentheses, are refused as category names,
        // compared ignoring case.
        final String allInParens = CalendarMain.resources.getString(R.string.all_in_parens);
        final String allKeyword = CalendarMain.resources.getString(R.string.all);
        if (newName.equalsIgnoreCase(allInParens) || newName.equalsIgnoreCase(allKeyword)) {
            DialogHelper.showAlert(R.drawable.redx,
                    CalendarActivity.activeInstance,
                    CalendarMain.resources.getString(R.string.InvalidInput),
                    StringHelpers.appendResWithTwo(CalendarMain.resources,
                            R.string.invalid_category_name, new StringBuilder(), " ", newName));
            return;
        }

        // Rename in category table, then update records
        CalendarActivity.replacedCount = 0;
        // Set when any stored record reports a change, so that the calendar is rewritten only when
        // needed.
        boolean recordsChanged = false;
        // Table entries are matched to the old name ignoring case. Each match gets the new name
        // and its changed flag, then a new sort order and a pass over every stored record.
        for (int i = 0; i < CategoryTable.categoryTypes.length; i++) {
            if (CategoryTable.categoryTypes[i].categoryName.equalsIgnoreCase(oldName)) {
                CategoryTable.categoryTypes[i].categoryName = newName;
                CategoryTable.categoryTypes[i].categoryNameChanged = true;
                // Rebuild the sort order
                CategoryTable.categorySortOrder = new Integer[CategoryTable.categoryCount];
                // Fills the order with identity indexes, for example [0, 1, 2] for three
                // categories. It is then sorted with SortingComparator(10) over the first
                // categoryCount slots.
                for (int k = 0; k < CategoryTable.categoryCount; k++) {
                    CategoryTable.categorySortOrder[k] = k;
                }
                SortingComparator comparator = new SortingComparator(10);
                // With zero or one entry there is nothing to sort.
                if (CategoryTable.categorySortOrder.length > 1) {
                    Arrays.sort(CategoryTable.categorySortOrder, 0,
                            CategoryTable.categoryCount, comparator);
                }

                // Every stored record goes through renameCategoryInRecord with its index. A true
                // result marks that the calendar must be written.
                for (int r = 0; r < CalendarUtils.recordCount; r++) {
                    CALrec record = CalendarUtils.getRecord(r, true);
                    if (CalendarActivity.renameCategoryInRecord(r, record, oldName, newName)) {
                        recordsChanged = true;
                    }
                }
            }
        }
        // Update loaded records
        if (CalendarUtils.loadedRecords != null) {
            for (int i = 0; i < CalendarUtils.loadedRecords.length; i++) {
                // Loaded records are passed with index -1, and their result is ignored, so they
                // never cause a calendar write on their own.
                CalendarActivity.renameCategoryInRecord(-1, CalendarUtils.loadedRecords[i], oldName, newName);
            }
        }
        // Update filters
        for (int i = 0; i < CalendarUtils.filters.length; i++) {
            // fillCategoryNames runs first, so the name lists tested below are filled from the
            // filter's category data.
            CalendarUtils.fillCategoryNames(CalendarUtils.filters[i]);
            if (CalendarUtils.filters[i].categoryFilterArrayByName.length() > 0) {
                String[] parts = AppSettings.splitList(CalendarUtils.filters[i].categoryFilterArrayByName);
                // Each part equal to the old name, ignoring case, is replaced, and the whole list
                // is rebuilt with | between parts. For example, Home, Work, Gym with Work renamed
                // to Office becomes "Home|Office|Gym" and adds 1 to replacedCount.
                for (int j = 0; j < parts.length; j++) {
                    if (parts[j].equalsIgnoreCase(oldName)) {
                        parts[j] = newName;
                        CalendarUtils.filters[i].categoryFilterArrayByName = "";
                        for (int l = 0; l < parts.length; l++) {
                            if (CalendarUtils.filters[i].categoryFilterArrayByName.length() > 0) {
                                CalendarUtils.filters[i].categoryFilterArrayByName = StringHelpers.appendTwoStrings(new StringBuilder(),
                                        CalendarUtils.filters[i].categoryFilterArrayByName, "|");
                            }
                            CalendarUtils.filters[i].categoryFilterArrayByName += parts[l];
                        }
                        CalendarActivity.replacedCount++;
                    }
                }
            }
            // The exclusion list is rewritten the same way, and its replacements add to the same
            // count.
            if (CalendarUtils.filters[i].categoryExclusionArrayByName.length() > 0) {
                String[] parts = AppSettings.splitList(CalendarUtils.filters[i].categoryExclusionArrayByName);
                for (int j = 0; j < parts.length; j++) {
                    if (parts[j].equalsIgnoreCase(oldName)) {
                        parts[j] = newName;
                        CalendarUtils.filters[i].categoryExclusionArrayByName = "";
                        for (int l = 0; l < parts.length; l++) {
                            if (CalendarUtils.filters[i].categoryExclusionArrayByName.length() > 0) {
                                CalendarUtils.filters[i].categoryExclusionArrayByName = StringHelpers.appendTwoStrings(new StringBuilder(),
                                        CalendarUtils.filters[i].categoryExclusionArrayByName, "|");
                            }
                            CalendarUtils.filters[i].categoryExclusionArrayByName += parts[l];
                        }
                        CalendarActivity.replacedCount++;
                    }
                }
            }
        }
        // Preferences are written every time, while the local calendar is written only when a
        // stored record changed.
        CalendarUtils.writeSystemPreferences(CalendarMain.appContext);
        if (recordsChanged) {
            CalendarUtils.writeLocalCalendar(CalendarActivity.activeInstance, false, false);
        }
        // The alert shows the number of filter list entries that were replaced, appended after the
        // resource text.
        String title = CalendarMain.resources.getString(R.string.category_renamed);
        StringBuilder countMessage = new StringBuilder();
        StringHelpers.appendResAndSeparator(CalendarMain.resources, R.string.numberOfItemsInRenamedCategory,
                countMessage, " ");
        DialogHelper.showAlert(R.drawable.infoicon,
                CalendarActivity.activeInstance,
                title,
                StringHelpers.appendResString(CalendarMain.resources, R.string.remember_to_check_preferences,
                        countMessage.append(CalendarActivity.replacedCount)));
        // Clears the cached category list and closes the edit dialog. Dialog 1 is then reopened
        // through the owning CalendarClickListener2.
        CalendarActivity.calendarTypes = null;
        if (CalendarActivity.editCalendarDialog != null) {
            CalendarActivity.editCalendarDialog.dismiss();
            CalendarActivity.editCalendarDialog = null;
        }
        ((CalendarClickListener2) this.owner).activity.showDialog(1);
    }

    /**
     * Adds a new calendar category from the typed text, reporting problems by toast rather than
     * alert. Dialog 1 is reopened on every path, including empty input.
     */
    private void addCategory() {
        final android.widget.EditText editText = (android.widget.EditText) this.argument;
        String inputText = editText.getText().toString().trim().toLowerCase();
        String adjustedName = CalendarUtils.sanitizeName(inputText);
        // A name that is empty after sanitizing skips straight to reopening the dialog.
        if (adjustedName.length() > 0) {
            adjustedName = CalendarUtils.capitalizeFirst(adjustedName);
            if (!adjustedName.equalsIgnoreCase(inputText)) {
                CalendarMain.showToastMessage(
                        CalendarMain.resources.getString(R.string.FixedUpCategoryName) + " " + inputText);
            }
            final String allInParens = CalendarMain.resources.getString(R.string.all_in_parens);
            final String allKeyword = CalendarMain.resources.getString(R.string.all);
            // The two localized words for all are refused first, then names already in the table,
            // compared ignoring case.
            if (adjustedName.equalsIgnoreCase(allInParens) || adjustedName.equalsIgnoreCase(allKeyword)) {
                CalendarMain.showToastMessage(
                        CalendarMain.resources.getString(R.string.invalid_category_name) + " " + adjustedName);
            } else if (CategoryTable.categoryNameExists(CalendarActivity.activeInstance, adjustedName)) {
                CalendarMain.showToastMessage(
                        CalendarMain.resources.getString(R.string.CategoryNameNotUnique));
            } else {
                // The new category is added with -1 as the first argument, and the cached type
                // list is cleared.
                CategoryTable.addCategory(-1, adjustedName);
                CalendarActivity.calendarTypes = null;
            }
        }
        ((CalendarClickListener2) this.owner).activity.showDialog(1);
    }

    /**
     * Saves the calendar under the typed name. Outside the pending state it creates a new calendar
     * file. In the pending state it converts records with databaseID of 4 or more into local
     * records filed under categories.
     */
    private void saveCalendar() {
        final android.widget.EditText editText = (android.widget.EditText) this.argument;
        String adjustedName = editText.getText().toString().trim();
        adjustedName = CalendarUtils.sanitizeName(adjustedName);
        // Not pending: the sanitized name must not match an existing .dat file in the calendars
        // folder under the data directory.
        if (!CalendarActivity.pendingFlag) {
            java.io.File file = new java.io.File(AppSettings.dataDirName
                    + "PimlicalCalendars" + CalendarUtils.pathSeparator + adjustedName + ".dat");
            // On a name clash, dialog 1 is reopened first and the alert is shown over it. Nothing
            // is written in this branch, but the shared tail below still runs.
            if (file.isFile()) {
                ((CalendarClickListener2) this.owner).activity.showDialog(1);
                DialogHelper.showAlert(R.drawable.redx,
                        CalendarActivity.activeInstance,
                        CalendarMain.resources.getString(R.string.InvalidInput),
                        CalendarMain.resources.getString(R.string.CalendarNameNotUnique));
            } else {
                // The name preference is set before the caches are reset and the calendar is
                // written.
                AppSettings.setStringPref(AppSettings.calendarNamePref, adjustedName);
                CalendarUtils.initializeCacheArrays();
                CalendarUtils.writeLocalCalendar(CalendarActivity.activeInstance, true, false);
                CalendarUtils.alarmMinutes = null;
            }
        } else {
            // Pending: the name preference is set, then each stored record is examined.
            AppSettings.setStringPref(AppSettings.calendarNamePref, adjustedName);
            for (int i = 0; i < CalendarUtils.recordCount; i++) {
                CALrec record = CalendarUtils.getRecord(i, true);
                // Only records whose databaseID is 4 or more are converted, and the rest are left
                // as they are.
                if (record.databaseID >= 4) {
                    // An alarm is resolved only when a primary alarm exists and has not been
                    // resolved yet. Meetings are resolved whenever the record is not yet marked
                    // resolved.
                    if (record.primaryAlarm != null && !record.alarmsResolved) {
                        RecordStore.resolveAlarm(CalendarActivity.activeInstance, record);
                    }
                    if (!record.meetingResolved) {
                        RecordStore.resolveMeeting(CalendarActivity.activeInstance, record);
                    }
                    // The category defaults to the localized unfiled name. When the record's
                    // calendar is found, its name is used with a leading "A_" dropped, so "A_Work"
                    // files the record under "Work".
                    String category = CalendarMain.resources.getString(R.string.unfiled_category);
                    if (RecordStore.calendarNames != null) {
                        int calIdx = RecordStore.findCalendarIndex(record.databaseID);
                        if (calIdx >= 0) {
                            category = RecordStore.calendarNames[calIdx];
                            if (category.startsWith("A_")) {
                                category = category.substring(2);
                            }
                        }
                    }
                    // addCategory returns the index stored as the record's first category, so a
                    // repeated name is expected to yield the existing entry's index.
                    record.categories[0] = CategoryTable.addCategory(-1, category);
                    // databaseID becomes 1 for records that came from the tasks database and 0
                    // otherwise, which takes them below the 4 threshold used above.
                    if (record.floating != null && record.floating.fromTasksDatabase) {
                        record.databaseID = 1;
                    } else {
                        record.databaseID = 0;
                    }
                }
            }
            // dirty is set to true only around this write and cleared right after it.
            CalendarUtils.dirty = true;
            CalendarUtils.writeLocalCalendar(CalendarActivity.activeInstance, true, false);
            CalendarUtils.dirty = false;
            // Every calendar selection is cleared once the records have been converted.
            if (RecordStore.calendarSelected != null) {
                for (int i = 0; i < RecordStore.calendarSelected.length; i++) {
                    RecordStore.calendarSelected[i] = false;
                }
            }
        }
        // Both branches end here. The fast cache flag is set and the store reloaded, the cached
        // category list and the active filter's category arrays are cleared, and dialog 1 is
        // reopened.
        AppSettings.setBooleanPref(AppSettings.fastCacheLoadedPref, Boolean.TRUE);
        RecordStore.reloadStore(CalendarActivity.activeInstance);
        CalendarActivity.calendarTypes = null;
        CalendarUtils.activeFilter.categoryExclusionArray = null;
        CalendarUtils.activeFilter.categoryFilterArray = null;
        ((CalendarClickListener2) this.owner).activity.showDialog(1);
    }

    /**
     * Same steps as applyRedValue, but for the RGB dialog held by CalendarMain (rgbColorDialog)
     * instead of the CalendarActivity one.
     */
    private void applyMainRedValue() {
        final EditText editText = (EditText) this.argument;
        int value = AppSettings.parseInt(editText.getText().toString());
        final SeekBar seekRed = CalendarMain.rgbColorDialog.findViewById(R.id.seekred);
        CheckBox lockCheckbox = CalendarMain.rgbColorDialog.findViewById(R.id.LockSliders);
        if (lockCheckbox.isChecked()) {
            CalendarUtils.adjustColorSeekBars(value - CalendarUtils.colorRed, CalendarMain.rgbColorDialog);
            return;
        }
        seekRed.setProgress(value);
        CalendarUtils.colorRed = value;
        Button redButton = CalendarMain.rgbColorDialog.findViewById(R.id.RedButton);
        redButton.setText(String.valueOf(value));
    }

    /**
     * Builds a diagnostics report and opens an email chooser for a support request. Chosen error,
     * log and preference files from the data folder are copied to an external folder and attached
     * through content URIs.
     */
    private void sendSupportEmail() {
        String report = CalendarMain.buildDiagnosticsReport(CalendarMain.appContext);

        java.util.ArrayList<java.io.File> logFiles = new java.util.ArrayList<>();
        java.util.ArrayList<android.net.Uri> emailAttachments = new java.util.ArrayList<>();

        // Get all files in data folder
        String dataFolderPath = AppSettings.dataDirName + CalendarUtils.pathSeparator;
        java.io.File dataFolder = new java.io.File(dataFolderPath);
        // listFiles returns null when the folder cannot be listed. In that case, and for an empty
        // folder, the email is sent without attachments.
        java.io.File[] allFiles = dataFolder.listFiles();

        if (allFiles != null && allFiles.length > 0) {
            // Running byte total of the files chosen so far, checked against the cap below.
            long totalAttachedSize = 0;

            // Find the error, log and preference files of the selected kinds
            for (int i = 0; i < allFiles.length; i++) {
                String fileName = allFiles[i].getName();
                if (allFiles[i].isFile()) {
                    // The argument holds the kinds to attach. Code 0 covers ".error" files and the
                    // two named debug logs, code 1 covers any ".log" file, and code 2 covers the
                    // three named data and preference files.
                    ArrayList<Integer> fileTypes = (ArrayList<Integer>) this.argument;
                    // For example, with kinds [1], "x.log" is attached and "x.error" is not. With
                    // [0, 2], "x.error" and "default.dat" are attached.
                    boolean shouldAttach = (fileTypes.contains(0)
                            && (fileName.endsWith(".error")
                            || (fileName.equalsIgnoreCase("PimlicalDebugInfo.log"))
                            || (fileName.equalsIgnoreCase("WidgetDebugInfo.log"))))
                            || (fileTypes.contains(1)
                            && fileName.endsWith(".log"))
                            || (fileTypes.contains(2)
                            && (fileName.equalsIgnoreCase("default.dat")
                            || fileName.equalsIgnoreCase("default.txt")
                            || (fileName.equalsIgnoreCase("systempreferences.dat"))));

                    if (shouldAttach) {
                        String fullPath = dataFolder.getPath() + CalendarUtils.pathSeparator + fileName;
                        java.io.File attachFile = new java.io.File(fullPath);
                        // Zero-length files are skipped and add nothing to the total.
                        if (attachFile.length() > 0) {
                            // The total is capped at 20,000,000 bytes. With 19,000,000 already
                            // chosen, a 2,000,000-byte file ends the scan, so later files are
                            // skipped even if they would fit.
                            if ((totalAttachedSize + attachFile.length()) <= 20000000L) {
                                logFiles.add(attachFile);
                                totalAttachedSize += attachFile.length();
                            } else {
                                break; // Size limit reached
                            }
                        }
                    }
                }
            }

            // Copy files to external storage for attachment
            if (logFiles.size() > 0) {
                // Adds the number of attached files to the report text.
                report = StringHelpers.newBuilderPair(report, "# of Error/Log/Pref Files attached: "
                ).append(logFiles.size()).append("\n").toString();

                // The destination is an ErrorAndLogFiles folder inside an app folder under
                // external storage, ending in a path separator.
                StringBuilder externalPathBuilder = new StringBuilder();
                StringHelpers.appendExternalStorage(externalPathBuilder);
                String externalFolderPath = externalPathBuilder
                        .append(CalendarUtils.pathSeparator).append("Pimlical").append(CalendarUtils.pathSeparator)
                        .append("ErrorAndLogFiles").append(CalendarUtils.pathSeparator).toString();
                java.io.File externalFolder = new java.io.File(externalFolderPath);

                // If the folder exists or can be created, it is passed to deleteRecursively before
                // the copies are made.
                if (externalFolder.exists() || externalFolder.mkdirs()) {
                    CalendarUtils.deleteRecursively(externalFolder);
                    for (int i = 0; i < logFiles.size(); i++) {
                        java.io.File origFile = logFiles.get(i);
                        String destPath = externalFolder.getPath() + CalendarUtils.pathSeparator
                                + origFile.getName();
                        java.io.File newFile = new java.io.File(destPath);
                        // Each copy that succeeds gets a content URI from FileProvider, using the
                        // package name plus ".provider" as the authority. A failed copy is logged
                        // and left out of the email.
                        if (CalendarUtils.copyFile(CalendarMain.appContext, origFile, newFile, true)) {
                            android.net.Uri fileUri = FileProvider.getUriForFile(CalendarMain.appContext,
                                    newFile, CalendarMain.appContext.getPackageName() + ".provider");
                            emailAttachments.add(fileUri);
                        } else {
                            CalendarUtils.logError(CalendarMain.appContext, "setupHelpDialog()",
                                    "Unable to copy: " + origFile.getPath() + ". to: " + newFile.getPath(), null);
                        }
                    }
                } else {
                    // If the folder cannot be created, the failure is logged and the email goes
                    // out without attachments.
                    StringHelpers.logFileError(externalFolder,
                            new StringBuilder().append("Unable to create folder: "), CalendarMain.appContext,
                            "setupHelpDialog()", null);
                }
            }
        }

        // Append user input prompt
        report = StringHelpers.concatPair(report, "\nEnter, in English below, the Support Issue "
                + "AND your expertise level (Novice, Intermediate, Expert)\n");
        // The separator line closes the report, so the user's text follows it.
        report = StringHelpers.concatPair(report, "============================\n");

        // Determine intent action based on number of attachments
        String emailAction;
        // SEND_MULTIPLE is used only when at least one URI was produced, and plain SEND otherwise.
        if (emailAttachments.size() > 0) {
            emailAction = android.content.Intent.ACTION_SEND_MULTIPLE;
        } else {
            emailAction = android.content.Intent.ACTION_SEND;
        }

        // The report goes in as plain text, with a fixed subject and recipient.
        android.content.Intent emailIntent = new android.content.Intent(emailAction);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                "Pimlical/Android Direct Technical Support Request");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                new String[] {"support@calendar-vendor.example"});
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, report);

        // Read permission on the attached URIs is granted to the app that receives the intent.
        if (emailAttachments.size() > 0) {
            emailIntent.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
            emailIntent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, emailAttachments);
        }

        // The chooser is started from the owning PreferencesActivity's activity. Any exception is
        // logged and shown as a no-email alert.
        try {
            ((PreferencesActivity) this.owner).activity.startActivity(android.content.Intent.createChooser(
                    emailIntent, "Send email..."));
        } catch (Exception e) {
            CalendarUtils.logError(CalendarMain.appContext, "setupHelpDialog()", "Unable to Launch Email App", e);
            DialogHelper.showAlert(R.drawable.warningicon, CalendarMain.appContext,
                    CalendarMain.resources.getString(R.string.no_email_title),
                    CalendarMain.resources.getString(R.string.email_tech_support));
        }
    }

    /**
     * Dispatches on the action code. Codes 0 to 7 and 10 call the private helpers above, and the
     * remaining codes are handled inline. The owner and argument are read once into locals for the
     * inline cases.
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final Object ownerValue = this.owner;
        final Object argValue = this.argument;

        switch (this.action) {

            case 0: {
                goToParentEvent();
                break;
            }
            case 1: {
                applyRedValue();
                break;
            }
            case 2: {
                applyGreenValue();
                break;
            }
            case 3: {
                applyBlueValue();
                break;
            }
            case 4: {
                renameCategory();
                break;
            }
            case 5: {
                addCategory();
                break;
            }
            case 6: {
                saveCalendar();
                break;
            }
            case 7: {
                applyMainRedValue();
                break;
            }
            // Green channel of the CalendarMain RGB dialog. When the sliders are locked, this
            // returns early after applying the delta against colorGreen.
            case 8: {
                final EditText editText = (EditText) argValue;
                int value = AppSettings.parseInt(editText.getText().toString());
                final SeekBar seekGreen = CalendarMain.rgbColorDialog.findViewById(R.id.seekgreen);
                CheckBox lockCheckbox = CalendarMain.rgbColorDialog.findViewById(R.id.LockSliders);
                if (lockCheckbox.isChecked()) {
                    CalendarUtils.adjustColorSeekBars(value - CalendarUtils.colorGreen, CalendarMain.rgbColorDialog);
                    return;
                }
                seekGreen.setProgress(value);
                CalendarUtils.colorGreen = value;
                Button greenButton = CalendarMain.rgbColorDialog.findViewById(R.id.GreenButton);
                greenButton.setText(String.valueOf(value));
                break;
            }
            // Blue channel of the CalendarMain RGB dialog. It follows the same lock rule, with the
            // delta taken against colorBlue.
            case 9: {
                final EditText editText = (EditText) argValue;
                int value = AppSettings.parseInt(editText.getText().toString());
                final SeekBar seekBlue = CalendarMain.rgbColorDialog.findViewById(R.id.seekblue);
                CheckBox lockCheckbox = CalendarMain.rgbColorDialog.findViewById(R.id.LockSliders);
                if (lockCheckbox.isChecked()) {
                    CalendarUtils.adjustColorSeekBars(value - CalendarUtils.colorBlue, CalendarMain.rgbColorDialog);
                    return;
                }
                seekBlue.setProgress(value);
                CalendarUtils.colorBlue = value;
                Button blueButton = CalendarMain.rgbColorDialog.findViewById(R.id.BlueButton);
                blueButton.setText(String.valueOf(value));
                break;
            }
            case 10: {
                sendSupportEmail();
                break;
            }
            // Applies a meeting role picked from a list to the attendees of the record being
            // edited, then saves that record.
            case 11: {
                try {
                    // A negative which means a dialog button was pressed rather than a list item,
                    // so the dialog is only dismissed.
                    if (which >= 0) {
                        // Each attendee role that differs, ignoring case, from the first entry of
                        // the choices array is replaced by the entry at which.
                        for (int i = 0; i < CalendarMain.filterRecord.meeting.attendeeRole.length; i++) {
                            String currentRole = CalendarMain.filterRecord.meeting.attendeeRole[i];
                            if (!currentRole.equalsIgnoreCase(((String[]) argValue)[0])) {
                                CalendarMain.filterRecord.meeting.attendeeRole[i] = ((String[]) argValue)[which];
                            }
                        }
                        CalendarMain.showToastMessage(
                                CalendarMain.resources.getString(R.string.MeetingRoleUpdated));
                        dialog.dismiss();
                        // recordSaveInProgress stays true while the record is written. It is set
                        // back to false on the normal path and in the catch.
                        CalendarMain.recordSaveInProgress = true;
                        // The record is written at the index found by its unique ID. A copy then
                        // becomes currentRecord, the change is stamped, and the owning
                        // CalendarMain leaves its edit dialog.
                        int recordIndex = CalendarUtils.indexOfUniqueId(CalendarMain.filterRecord.uniqueID);
                        CalendarUtils.writeRecord(CalendarMain.appContext, recordIndex,
                                CalendarMain.filterRecord, true, true);
                        CalendarMain.currentRecord = CalendarUtils.copyRecord(CalendarMain.filterRecord);
                        CalendarUtils.stampModification(CalendarMain.appContext,
                                CalendarMain.filterRecord);
                        CalendarMain calendarMain = (CalendarMain) ownerValue;
                        calendarMain.exitFromEditDialog2();
                    } else {
                        dialog.dismiss();
                    }
                    CalendarMain.recordSaveInProgress = false;
                } catch (Exception ex) {
                    CalendarMain.recordSaveInProgress = false;
                    CalendarUtils.logError(CalendarMain.appContext, "onClick()",
                            "Unable to save meeting role change", ex);
                }
                break;
            }
            // Creates a new, empty calendar under the typed name.
            case 12: {
                final EditText editText = (EditText) argValue;
                String inputText = editText.getText().toString().trim();
                // The name is made into an identifier first. An empty result does nothing at all,
                // and no toast is shown.
                String calendarName = CalendarUtils.makeIdentifier(inputText);
                java.io.File file = new java.io.File(AppSettings.dataDirName
                        + "PimlicalCalendars" + CalendarUtils.pathSeparator + calendarName + ".dat");
                if (calendarName.length() > 0) {
                    if (file.exists()) {
                        CalendarMain.showToastMessage(
                                CalendarMain.resources.getString(R.string.CalendarNameNotUnique));
                    } else {
                        // The first write runs before the name preference changes. The second runs
                        // after the new name and fast cache flag are set and the caches are reset.
                        CalendarUtils.writeLocalCalendar(CalendarMain.appContext, true, false);
                        AppSettings.setStringPref(AppSettings.calendarNamePref, calendarName);
                        AppSettings.setBooleanPref(AppSettings.fastCacheLoadedPref, Boolean.TRUE);
                        CalendarUtils.initializeCacheArrays();
                        CalendarUtils.writeLocalCalendar(CalendarMain.appContext, true, false);
                        // The pending dialog belongs to the owning LongPressListener's calendar
                        // and is dismissed through it.
                        LongPressListener longPressOwner = (LongPressListener) ownerValue;
                        longPressOwner.calendar.dismissPendingDialog();
                        CalendarMain.showToastMessage(
                                CalendarMain.resources.getString(R.string.EmptyCalendarCreated)
                                        + " " + calendarName);
                    }
                }
                break;
            }
            // Links the chosen record as the template of the backup record for the current view
            // mode.
            case 13: {
                dialog.dismiss();
                // which indexes the list of records given as the argument. The list entries must
                // be records.
                CALrec record = (CALrec) ((ArrayList) argValue).get(which);
                // The unique ID is cloned, so the backup entry does not share the chosen record's
                // ID object. Preferences are then saved, and dialog 36 is reopened through the
                // TemplateDialogListener's owner.
                CalendarUtils.backupRecords[CalendarMain.currentViewMode].templateUID = (UniqueIDType) record.uniqueID.clone();
                CalendarUtils.writeSystemPreferences(CalendarMain.appContext);
                CalendarMain.showToastMessage(
                        CalendarMain.resources.getString(R.string.SubordinateTemplateLinked));
                ((TemplateDialogListener) ownerValue).owner.activity.showDialog(36);
                break;
            }
            case 14: {
                // Dump the matching events of the selected Android calendars into a log file
                final EditText editText = (EditText) argValue;
                // The filter is trimmed and lowercased. An empty filter matches every event that
                // has a title.
                String filterText = editText.getText().toString().trim().toLowerCase();
                // fileName stays empty unless a log file is written, and only a non-empty name
                // opens the result dialog at the end.
                String fileName = "";

                int[] calendarIds = RecordStore.calendarIds;
                ContentResolver resolver = CalendarMain.appContext.getContentResolver();

                // Without calendar IDs, a message shows the reference URI and nothing is written.
                if (RecordStore.calendarIds == null) {
                    DialogHelper.showMessage(0, CalendarMain.appContext,
                            "No standard Android calendar database found?!"
                                    + " (Reference URI: " + RecordStore.referenceUri + ")",
                            "No Calendars Found");
                } else {
                    String outputText = "";
                    boolean foundMatch = false;
                    for (int calIdx = 0; calIdx < RecordStore.calendarIds.length; calIdx++) {
                        // Calendars that are not selected are skipped.
                        if (!RecordStore.calendarSelected[calIdx]) continue;

                        // Events are queried per calendar ID, sorted by dtstart in ascending
                        // order, with all columns.
                        Cursor eventsCursor = resolver.query(
                                RecordStore.eventsUri, null,
                                RecordStore.calendarIdColumn
                                        + "=" + RecordStore.calendarIds[calIdx],
                                null, "dtstart ASC");
                        String[] columnNames = eventsCursor.getColumnNames();
                        int titleIndex = eventsCursor.getColumnIndex("title");

                        boolean matchedInCalendar = false;
                        while (eventsCursor.moveToNext()) {
                            String eventTitle = eventsCursor.getString(titleIndex);
                            // Events without a title are skipped and never counted as a match.
                            if (eventTitle == null) continue;

                            // Skip if title doesn't match filter
                            if (filterText != null && filterText.length() != 0) {
                                // The match is a case-insensitive substring test, so "review"
                                // matches a title of "Weekly Review".
                                if (!eventTitle.toLowerCase().contains(filterText)) continue;
                            }

                            // Header for first event in this calendar
                            if (!matchedInCalendar) {
                                // A calendar's header is written once, before its first matching
                                // event, so calendars without matches get no header.
                                outputText = StringHelpers.appendTwoStrings(
                                        StringHelpers.newBuilderPair(outputText, "Calendar: "),
                                        RecordStore.calendarNames[calIdx], "\n\n");
                                matchedInCalendar = true;
                            }

                            // Dump all column values
                            long eventId = -1;
                            // Every column is written as a numbered line, for example "Column 03
                            // (title) = Lunch". Null values are written as empty.
                            for (int col = 0; col < columnNames.length; col++) {
                                String colValue = eventsCursor.getString(col);
                                if (colValue == null) colValue = "";

                                StringBuilder sb = StringHelpers.newBuilderPair(outputText, "Column ");
                                // Columns below 10 get a leading zero, so 3 is written as "03" and
                                // 12 as "12".
                                sb = sb.append(col < 10 ? "0" : "");
                                sb = sb.append(col);
                                sb = sb.append(" (");
                                outputText = StringHelpers.appendThreeStrings(sb, columnNames[col], ") = ", colValue);
                                // Adds a newline only when the value did not already end with one,
                                // so each column takes its own line.
                                if (!outputText.endsWith("\n")) {
                                    outputText += "\n";
                                }

                                // The _id column gives the event ID used for the reminder and
                                // attendee queries below.
                                if (columnNames[col].equalsIgnoreCase("_id")) {
                                    eventId = AppSettings.parseLong(colValue);
                                }
                            }

                            outputText = StringHelpers.concatPair(outputText,
                                    "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -\n");

                            // Reminders and attendees are added only when an _id column was found,
                            // which makes eventId 0 or more.
                            if (eventId >= 0) {
                                // Append reminders
                                Cursor remindersCursor = resolver.query(
                                        RecordStore.remindersUri,
                                        new String[]{"minutes", "method"},
                                        "event_id=" + eventId, null, null);
                                // A null cursor and a cursor without rows both write the same "no
                                // reminders" line.
                                if (remindersCursor == null) {
                                    outputText = StringHelpers.concatPair(outputText, "(No Reminder Alarms found)\n");
                                } else {
                                    boolean noReminders = true;
                                    // Reminders are joined on one line as minutes(method), for
                                    // example "Reminders: 10(1), 30(1)".
                                    while (remindersCursor.moveToNext()) {
                                        if (noReminders) {
                                            outputText = StringHelpers.concatPair(outputText, "Reminders: ");
                                            noReminders = false;
                                        } else {
                                            outputText = StringHelpers.concatPair(outputText, ", ");
                                        }
                                        StringBuilder sb = StringHelpers.newBuilderWith(outputText);
                                        sb = sb.append(remindersCursor.getString(0));
                                        sb = sb.append("(");
                                        sb = sb.append(remindersCursor.getString(1));
                                        outputText = sb.append(")").toString();
                                    }
                                    if (noReminders) {
                                        outputText = StringHelpers.concatPair(outputText, "(No Reminder Alarms found)\n");
                                    } else {
                                        outputText = StringHelpers.concatPair(outputText, "\n");
                                    }
                                    remindersCursor.close();
                                }

                                outputText = StringHelpers.concatPair(outputText,
                                        "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -\n");

                                // Append attendees
                                Cursor attendeesCursor = resolver.query(
                                        RecordStore.attendeesUri,
                                        new String[]{"attendeeName", "attendeeEmail",
                                                "attendeeRelationship", "attendeeStatus",
                                                "attendeeType"},
                                        "event_id=" + eventId, null, null);
                                // Attendees are queried by event ID, with the same handling of a
                                // null cursor and an empty cursor.
                                if (attendeesCursor == null) {
                                    outputText = StringHelpers.concatPair(outputText, "(No Attendee information found)\n");
                                } else {
                                    boolean noAttendees = true;
                                    while (attendeesCursor.moveToNext()) {
                                        String name = attendeesCursor.getString(0);
                                        String email = attendeesCursor.getString(1);
                                        int roleIndex = attendeesCursor.getInt(2);
                                        int statusIndex = attendeesCursor.getInt(3);
                                        int typeIndex = attendeesCursor.getInt(4);
                                        String role = "(Unknown)";
                                        String status = "(Unknown)";
                                        String attendeeType = "(Unknown)";
                                        // Role, status and type integers are mapped through string
                                        // arrays. Values outside an array stay "(Unknown)", so 7
                                        // with a five-entry array gives "(Unknown)".
                                        if (roleIndex >= 0
                                                && roleIndex < CalendarMain.resources.getStringArray(R.array.AttendeeRoleList).length) {
                                            role = CalendarMain.resources.getStringArray(R.array.AttendeeRoleList)[roleIndex];
                                        }
                                        if (statusIndex >= 0
                                                && statusIndex < CalendarMain.resources.getStringArray(R.array.AttendeeStatusList).length) {
                                            status = CalendarMain.resources.getStringArray(R.array.AttendeeStatusList)[statusIndex];
                                        }
                                        if (typeIndex >= 0
                                                && typeIndex < CalendarMain.resources.getStringArray(R.array.meeting_type_values).length) {
                                            attendeeType = CalendarMain.resources.getStringArray(R.array.meeting_type_values)[typeIndex];
                                        }
                                        outputText = StringHelpers.appendThreeStrings(
                                                new StringBuilder().append(outputText).append("Status=")
                                                        .append(status).append(", Name=")
                                                        .append(name).append(", Email=")
                                                        .append(email).append(", Role=")
                                                        .append(role)
                                                , ", Type=", attendeeType, "\n");
                                        noAttendees = false;
                                    }
                                    if (noAttendees) {
                                        outputText = StringHelpers.concatPair(outputText, "(No Attendee information found)\n");
                                    }
                                    attendeesCursor.close();
                                }
                            }

                            outputText = StringHelpers.concatPair(outputText,
                                    "====================================================================================\n");
                            // Set after any matched event, from any calendar, and it decides
                            // whether a file is written.
                            foundMatch = true;
                        } // end event loop

                        // Each queried calendar ends with a blank line, even when none of its
                        // events matched.
                        eventsCursor.close();
                        outputText += "\n";
                    }

                    // With no match, a warning alert repeats the filter text and fileName stays
                    // empty, so no result dialog follows.
                    if (!foundMatch) {
                        DialogHelper.showAlert(R.drawable.warningicon,
                                CalendarMain.appContext,
                                CalendarMain.resources.getString(R.string.no_files_found),
                                StringHelpers.appendResWithTwo(CalendarMain.resources,
                                        R.string.no_match_found, new StringBuilder(), " ",
                                        filterText));
                        fileName = "";
                    } else {
                        // The log file name carries a compact timestamp, and the text is written
                        // to the data folder under that name.
                        fileName = "EventValues_" + DateType.now().formatCompact(false) + ".log";
                        CalendarUtils.logToDataFile(CalendarMain.appContext, outputText, fileName);
                    }
                }

                if (fileName.length() > 0) {
                    CalendarUtils.showTextDialog(
                            CalendarMain.resources.getString(R.string.event_values_file_written),
                            fileName);
                }
                break;
            }
            // Copies or moves the chosen file through the owning FileProcessCallback, then clears
            // the export flag and rebuilds the file dialogs.
            case 15: {
                FileProcessCallback callback = (FileProcessCallback) ownerValue;
                CalendarMain.doCopyOperation(callback.activity,
                        (java.io.File) argValue, callback.moveFiles, 1);
                FileDialog.exportPending = false;
                callback.activity.setupFileDialogs();
                break;
            }
            // Closes the dialog and opens the text editor on the given text, together with the
            // edited file and lock screen state.
            case 16: {
                dialog.cancel();
                CalendarMain.showTextEditor((String) argValue, "", 0,
                        CalendarMain.editedFile, CalendarMain.lockScreenActive);
                break;
            }
            // Handles the go to date button built by case 18. The owner here is that case 18
            // handler, whose own owner is the DebugMenuListener.
            case 17: {
                dialog.cancel();
                // The default filter is applied first. Its start date is then set to the record's
                // year, month and day, and the view date becomes a clone of the record's start.
                CalendarMain.applyCalendarFilter(CalendarUtils.getFilterByName(
                        CalendarMain.resources.getString(R.string.default_filter_name)), false, -1);
                DateType filterDateType = CalendarUtils.activeFilter.startDateFilter;
                filterDateType.year = ((CALrec) argValue).apptStartDateTime.year;
                filterDateType.month = ((CALrec) argValue).apptStartDateTime.month;
                filterDateType.day = ((CALrec) argValue).apptStartDateTime.day;
                CalendarMain.viewDate = (DateType) ((CALrec) argValue).apptStartDateTime.clone();
                CalendarMain.selectedRecords = null;
                ((DebugMenuListener) ((DialogClickHandler2) ownerValue).owner).calendarMain
                        .switchView(AppSettings.defaultViewMode, 1);
                CalendarMain.filterDialog2.dismiss();
                CalendarMain.filterDialog2 = null;
                break;
            }
            // Shows a single record chosen by number or by unique ID in an info dialog.
            case 18: {
                String uniqueIdText = StringHelpers.getTrimmedText((EditText) argValue);
                int recordIndex;

                // All digits: a record number; otherwise a unique ID
                boolean isNumeric = false;
                // Text made only of digits is read as a record number. For example, "42" opens
                // record 42, while "A1" or empty text goes to UniqueIDType.parse and an ID lookup.
                if (uniqueIdText.length() != 0) {
                    isNumeric = true;
                    for (int j = 0; j < uniqueIdText.length(); j++) {
                        char c = uniqueIdText.charAt(j);
                        if (c < '0' || c > '9') {
                            isNumeric = false;
                            break;
                        }
                    }
                }
                if (isNumeric) {
                    recordIndex = AppSettings.parseInt(uniqueIdText);
                } else {
                    UniqueIDType uniqueID = UniqueIDType.parse(uniqueIdText);
                    recordIndex = CalendarUtils.indexOfUniqueId(uniqueID);
                }

                // getRecord is called with false, and a null result shows a toast. Any exception
                // while building the dialog shows the same toast.
                CALrec record = CalendarUtils.getRecord(recordIndex, false);
                try {
                    if (record != null) {
                        String recordText = "Event: "
                                + CalendarUtils.buildRecordText(record, 0);
                        AlertDialog.Builder dialogBuilder =
                                new AlertDialog.Builder(CalendarMain.mainInstance);
                        dialogBuilder.setTitle("Record # " + recordIndex);
                        dialogBuilder.setIcon(R.drawable.infoicon);
                        dialogBuilder.setMessage(recordText);
                        // The negative button reuses this class with action 17, passing this
                        // handler as the owner and the record as the argument.
                        dialogBuilder.setPositiveButton(
                                CalendarMain.resources.getString(R.string.OK),
                                new DialogClickListener(21, this));
                        dialogBuilder.setNegativeButton(
                                CalendarMain.resources.getString(R.string.go_to_date),
                                new DialogClickHandler2(this, 17, record));
                        dialogBuilder.create().show();
                    } else {
                        CalendarMain.showToastMessage("Cannot display that record");
                    }
                } catch (Exception ex) {
                    CalendarMain.showToastMessage("Cannot display that record");
                }
                break;
            }
            // Shows the typed number read two ways, as milliseconds after scaling for one date and
            // as seconds added to a fixed base date for the other.
            case 19: {
                String baseTimestampString = ((EditText) argValue).getText().toString();
                long epochTimestamp = AppSettings.parseLong(baseTimestampString);

                // For the second reading, the typed value is added as seconds to a DateType built
                // from fixed constructor values.
                DateType dateSinceEpoch = new DateType(1900, 1, 1, 0, 0, 0);
                dateSinceEpoch.addSeconds(epochTimestamp);

                DateType absoluteDate = new DateType();
                // absoluteDate gets the value times 1000; for example, 86400 becomes 86,400,000
                // before it reaches fromMillis.
                epochTimestamp *= 1000;
                DateType.fromMillis(epochTimestamp, absoluteDate);

                AlertDialog.Builder dialogBuilder =
                        new AlertDialog.Builder(CalendarMain.mainInstance);
                // Both readings are shown in one message with an OK button handled by
                // DialogClickListener(23).
                dialogBuilder.setMessage("Since 1/1/1970:\n"
                        + baseTimestampString + " = "
                        + absoluteDate.formatLong(true)
                        + "\nSince 1/1/1900:\n" + baseTimestampString
                        + " = " + dateSinceEpoch.formatLong(true))
                        .setPositiveButton(CalendarMain.resources.getString(R.string.OK),
                                new DialogClickListener(23, this));
                dialogBuilder.create().show();
                break;
            }
            // Applies a typed contact label, and also stores it as the preferred label when that
            // box is checked.
            case 20: {
                final EditText editText = (EditText) argValue;
                String labelText = StringHelpers.getTrimmedText(editText);
                if (labelText != null) {
                    CheckBox preferredCheckbox = ContactsActivity.labelDialog.findViewById(R.id.ContactLabelPreferred);
                    if (preferredCheckbox.isChecked()) {
                        ContactsActivity.selectedContact.preferredLabel = labelText;
                    }
                    // applyLabelCallback gets the owner's activity. The label dialog is then
                    // closed and cleared, and dialog 2 is reopened.
                    ContactsActivity.applyLabelCallback(((ContactsDialogListener3) ownerValue).activity, labelText);
                }
                dialog.cancel();
                ContactsActivity.labelDialog.dismiss();
                ContactsActivity.labelDialog = null;
                ContactsDialogListener3 dialogListener3 = (ContactsDialogListener3) this.owner;
                dialogListener3.activity.showDialog(2);
                break;
            }
            // Adds a new contact category after checking the typed name against existing and
            // pending categories.
            case 21: {
                final EditText editText = (EditText) argValue;
                String categoryName = editText.getText().toString().trim();
                categoryName = CalendarUtils.sanitizeName(categoryName);
                if (categoryName.length() > 0) {
                    boolean isDuplicate = false;
                    // The list of existing categories is loaded only on first use. The pending
                    // list is created only when no duplicate has been found yet.
                    if (ContactsActivity.emailList == null) {
                        ContactsActivity.emailList = ContactsActivity.getListOfAllCategories(ContactsActivity.appContext);
                    }
                    for (int i = 0; i < ContactsActivity.emailList.size(); i++) {
                        if (ContactsActivity.emailList.get(i).equalsIgnoreCase(categoryName)) {
                            isDuplicate = true;
                            break;
                        }
                    }
                    if (!isDuplicate) {
                        if (ContactsActivity.pendingContacts != null) {
                            for (int i = 0; i < ContactsActivity.pendingContacts.size(); i++) {
                                if (ContactsActivity.pendingContacts.get(i).equalsIgnoreCase(categoryName)) {
                                    isDuplicate = true;
                                    break;
                                }
                            }
                        } else {
                            ContactsActivity.pendingContacts = new java.util.ArrayList<String>();
                        }
                    }

                    // A duplicate, compared ignoring case, shows a message and returns without
                    // dismissing any dialog.
                    if (isDuplicate) {
                        StringHelpers.showCalendarMessage(ContactsActivity.appContext,
                                R.string.CategoryNameNotUnique, ContactsActivity.appContext, -1);
                        return;
                    } else {
                        ContactsActivity.pendingContacts.add(categoryName);
                    }

                    // When addressCount is 1, the new category becomes the contact filter and the
                    // list is refreshed. When it is 0, the category is set on the selected contact
                    // and dialog 2 is reopened.
                    if (ContactsActivity.addressCount == 1) {
                        ContactsActivity.categoryFilter = categoryName;
                        if (ContactsActivity.confirmDialog != null) {
                            ContactsActivity.confirmDialog.dismiss();
                            ContactsActivity.confirmDialog = null;
                        }
                        ContactsActivity.refreshContacts(false);
                    } else if (ContactsActivity.addressCount == 0) {
                        if (ContactsActivity.selectedContact != null) {
                            ContactsActivity.selectedContact.category = categoryName;
                        }
                        ContactsActionListener contactsListener = (ContactsActionListener) this.owner;
                        contactsListener.activity.showDialog(2);
                    }
                }
                // The dialog and any categories dialog are closed, including when the name was
                // empty after sanitizing.
                dialog.dismiss();
                if (ContactsActivity.categoriesDialog != null) {
                    ContactsActivity.categoriesDialog.dismiss();
                    ContactsActivity.categoriesDialog = null;
                }
                break;
            }
            // Jumps the contact list to the first entry at or past the typed text in the current
            // sort direction.
            case 22: {
                final EditText editText = (EditText) argValue;
                String searchText = editText.getText().toString();
                if (searchText != null) {
                    searchText = searchText.toLowerCase().trim();
                    ContactsActivity.selectedIndex = -1;
                    // The three named ascending sort orders count as ascending, and every other
                    // sort order counts as descending.
                    boolean ascendingSort = (ContactsActivity.sortOrder
                            .equalsIgnoreCase("Company Ascending"))
                            || (ContactsActivity.sortOrder
                            .equalsIgnoreCase("First Name Ascending"))
                            || (ContactsActivity.sortOrder
                            .equalsIgnoreCase("Last Name Ascending"));
                    // Contacts are walked in list order, and the first sort name that is at least
                    // the search text (ascending) or at most it (descending) is selected. For
                    // example, "mi" against ascending names adams, miller selects miller.
                    for (int i = 0; i < ContactsActivity.contactList.size(); i++) {
                        int chunkIndex = ContactsActivity.contactList.get(i);
                        byte[] recordData = ContactsActivity.photoChunks[chunkIndex];

                        // Null chunks and empty sort names are skipped. If nothing matches,
                        // selectedIndex stays -1.
                        if (recordData != null) {
                            String sortName = ContactsActivity.getSortName(
                                    ContactsActivity.appContext, recordData);
                            if (sortName.length() > 0) {
                                if (ascendingSort) {
                                    if (sortName.toLowerCase().compareTo(searchText) >= 0) {
                                        ContactsActivity.selectedIndex = chunkIndex;
                                        ContactsActivity.selectedContact = ContactsActivity.readContact(
                                                ContactsActivity.appContext,
                                                ContactsActivity.photoChunks, chunkIndex);
                                        break;
                                    }
                                } else if (sortName.toLowerCase().compareTo(searchText) <= 0) {
                                    ContactsActivity.selectedIndex = chunkIndex;
                                    ContactsActivity.selectedContact = ContactsActivity.readContact(
                                            ContactsActivity.appContext,
                                            ContactsActivity.photoChunks, chunkIndex);
                                    break;
                                }
                            }
                        }
                    }
                }
                // Details are turned on and dialog 0 is reopened, whether or not a contact
                // matched.
                dialog.cancel();
                ContactsActivity.showDetails = true;
                ((ContactsActionListener) this.owner).activity.showDialog(0);
                break;
            }
            // Exports contacts to the typed path as vCards and shows the exported count in a
            // toast.
            case 23: {
                final EditText editText = (EditText) argValue;
                final String filePath = StringHelpers.getTrimmedText(editText);
                if (filePath != null) {
                    int count = ContactsActivity.exportVCard(filePath);
                    CalendarMain.displayToast2(ContactsActivity.appContext,
                            ContactsActivity.appContext.getApplicationContext().getResources().getString(R.string.NumberOfExportedRecords)
                                    + " " + count, -1);
                }
                dialog.cancel();
                break;
            }
            // Joins the names of the checked settings with commas into the match button's label,
            // for example "A,C" when items 0 and 2 are checked.
            case 24: {
                String selectedValues = "";
                for (int i = 0; i < ((boolean[]) argValue).length; i++) {
                    if (((boolean[]) argValue)[i]) {
                        if (selectedValues.length() > 0) {
                            selectedValues += ",";
                        }
                        selectedValues += CalendarMain.calendarSettingsList[i];
                    }
                }
                ((android.widget.Button) FilterActivity.matchDialog.findViewById(R.id.FilterMatchGroup)).setText(
                        selectedValues);
                dialog.cancel();
                break;
            }
            // Builds the filter's day of week mask from the checked items, with item i setting bit
            // i. Items 0 and 2 checked give 1 | 4 = 5, and a null array leaves the mask at 0.
            case 25: {
                FilterActivity.currentFilter.repeat.repeatDaysOfWeek = 0;
                if (((boolean[]) argValue) != null) {
                    for (int i = 0; i < ((boolean[]) argValue).length; i++) {
                        if (((boolean[]) argValue)[i]) {
                            FilterActivity.currentFilter.repeat.repeatDaysOfWeek |= (1 << i);
                        }
                    }
                }
                ((FilterClickListener3) ownerValue).activity.showDialog(13);
                dialog.cancel();
                break;
            }
            // Creates a filter with the typed name. An existing filter name, compared ignoring
            // case, shows an alert and closes the dialog without creating anything.
            case 26: {
                String typedName = StringHelpers.getTrimmedText((EditText) argValue);
                for (int i = 0; i < CalendarUtils.filters.length; i++) {
                    if (typedName.equalsIgnoreCase(CalendarUtils.filters[i].filterName)) {
                        DialogHelper.showIconAlert(FilterActivity.currentActivity,
                                CalendarMain.resources.getString(R.string.FilterExistsTitle),
                                R.drawable.redx);
                        dialog.cancel();
                        return;
                    }
                }
                // A blank name creates nothing. Otherwise the new filter becomes current, is
                // added, and dialog 1 is reopened through the FilterClickListener4.
                if (typedName.trim().length() > 0) {
                    FilterActivity.currentFilter = new Filter();
                    FilterActivity.currentFilter.filterName = typedName.trim();
                    FilterActivity.addFilter(FilterActivity.currentFilter);
                    ((FilterClickListener4) ownerValue).activity.showDialog(1);
                }
                dialog.cancel();
                break;
            }
            // Adds a memo category after checking the typed name against reserved, existing and
            // extra categories.
            case 27: {
                final EditText editText = (EditText) argValue;
                String categoryName = editText.getText().toString().trim();
                categoryName = CalendarUtils.sanitizeName(categoryName);
                if (categoryName.length() > 0) {
                    String allLabel = CalendarMain.resources.getString(R.string.All);
                    String allInParens = CalendarMain.resources.getString(R.string.all_in_parens);
                    String unfiled = CalendarMain.resources.getString(R.string.unfiled_category);
                    // The localized All, the all-in-parentheses word and unfiled are all refused,
                    // compared ignoring case.
                    if (categoryName.equalsIgnoreCase(allLabel) || categoryName.equalsIgnoreCase(allInParens) || categoryName.equalsIgnoreCase(unfiled)) {
                        Context appCtx = MemoActivity.appContext;
                        StringHelpers.showCalendarMessage(appCtx, R.string.invalid_category_name, appCtx, -1);
                        return;
                    }
                    // getListOfAllCategories is called only for what it fills, with its return
                    // value ignored, and the loop below then reads categoryList.
                    if (MemoActivity.categoryList == null) {
                        MemoActivity.getListOfAllCategories(MemoActivity.appContext);
                    }
                    for (int i = 0; i < MemoActivity.categoryList.size(); i++) {
                        if (MemoActivity.categoryList.get(i).equalsIgnoreCase(categoryName)) {
                            Context appCtx = MemoActivity.appContext;
                            StringHelpers.showCalendarMessage(appCtx, R.string.CategoryNameNotUnique, appCtx, -1);
                            return;
                        }
                    }
                    // Extra categories are checked for duplicates, or the list is created when it
                    // does not exist yet.
                    if (MemoActivity.extraCategories != null) {
                        for (int i = 0; i < MemoActivity.extraCategories.size(); i++) {
                            if (MemoActivity.extraCategories.get(i).equalsIgnoreCase(categoryName)) {
                                Context appCtx = MemoActivity.appContext;
                                StringHelpers.showCalendarMessage(appCtx, R.string.CategoryNameNotUnique, appCtx, -1);
                                return;
                            }
                        }
                    } else {
                        MemoActivity.extraCategories = new ArrayList<String>();
                    }
                    MemoActivity.extraCategories.add(categoryName);
                    // In mode 1 the name becomes the memo filter and the memo screen is
                    // relaunched. In mode 0 it is set on the selected memo and dialog 1 is
                    // reopened. In mode 2 dialog 2 is reopened.
                    if (MemoActivity.categoryMode == 1) {
                        MemoActivity.categoryFilter = categoryName;
                        if (MemoActivity.listDialog != null) {
                            MemoActivity.listDialog.dismiss();
                            MemoActivity.listDialog = null;
                        }
                        MemoActivity.launchMemoActivity();
                    } else if (MemoActivity.categoryMode == 0) {
                        if (MemoActivity.selectedMemo != null) {
                            // Sort fields 2 and 3 flag a resort, since the memo's category
                            // changes.
                            if (MemoActivity.sortField == 2 || MemoActivity.sortField == 3) {
                                MemoActivity.resortNeeded = true;
                            }
                            MemoActivity.selectedMemo.notes = categoryName;
                        }
                        MemoActivity.cursorPosition = -1;
                        MemoClickListener memoListener = (MemoClickListener) this.owner;
                        memoListener.activity.showDialog(1);
                    } else if (MemoActivity.categoryMode == 2) {
                        if (MemoActivity.categoryDialog != null) {
                            MemoActivity.categoryDialog.dismiss();
                            MemoActivity.categoryDialog = null;
                        }
                        MemoClickListener memoListener = (MemoClickListener) this.owner;
                        memoListener.activity.showDialog(2);
                        // Mode 2 returns here, so the clicked dialog is not dismissed by the lines
                        // below.
                        return;
                    }
                }
                dialog.dismiss();
                if (MemoActivity.categoryDialog != null) {
                    MemoActivity.categoryDialog.dismiss();
                    MemoActivity.categoryDialog = null;
                }
                break;
            }
            // Finds the typed text in the memo body, ignoring case, and selects the first hit.
            case 28: {
                EditText editText = (EditText) argValue;
                MemoActivity.lastFindText = editText.getText().toString().trim().toLowerCase();
                ImageButton searchBtn = (ImageButton) MemoActivity.editDialog.findViewById(R.id.MemoEditNext);
                EditText bodyText = (EditText) MemoActivity.editDialog.findViewById(R.id.MemoEditText);
                EditText titleEditText = (EditText) MemoActivity.editDialog.findViewById(R.id.MemoEditTitle);
                String bodyStr = bodyText.getText().toString().toLowerCase();
                // Both sides are lowercased, so finding "world" in "Hello World" gives position 6
                // and selects 6 to 11.
                MemoActivity.searchPosition = bodyStr.indexOf(MemoActivity.lastFindText);
                if (MemoActivity.searchPosition >= 0) {
                    titleEditText.clearFocus();
                    bodyText.requestFocus();
                    bodyText.setSelection(MemoActivity.searchPosition,
                            MemoActivity.searchPosition + MemoActivity.lastFindText.length());
                    searchBtn.setEnabled(true);
                    searchBtn.setImageDrawable(CalendarMain.resources.getDrawable(
                            R.drawable.doublearrowright, null));
                } else {
                    // When nothing is found, a message is shown and the next button is disabled
                    // and greyed.
                    StringHelpers.showCalendarMessage(MemoActivity.appContext, R.string.MemoStringNotFound, MemoActivity.appContext, -1);
                    searchBtn.setEnabled(false);
                    searchBtn.setImageDrawable(CalendarMain.resources.getDrawable(
                            R.drawable.doublearrowrightgray, null));
                }
                break;
            }
            default: {
                // Rename a file in the data folder
                final EditText editText = (EditText) argValue;
                String newName = StringHelpers.getTrimmedText(editText);
                String oldName = (String) ownerValue;
                // The file is renamed only when the new name differs from the old one ignoring
                // case. Both names are joined directly to the data directory path.
                if (!newName.equalsIgnoreCase(oldName)) {
                    java.io.File oldFile = new java.io.File(AppSettings.dataDirName + oldName);
                    java.io.File newFile = new java.io.File(AppSettings.dataDirName + newName);
                    // renameTo returns false on failure, and each outcome shows its own toast.
                    if (!oldFile.renameTo(newFile)) {
                        CalendarMain.showToastMessage(
                                CalendarMain.resources.getString(R.string.rename_failed));
                    } else {
                        CalendarMain.showToastMessage(
                                CalendarMain.resources.getString(R.string.rename_success)
                                        + " " + newName);
                    }
                }
                break;
            }

        } // end switch
    } // end onClick

    /**
     * Builds the file rename handler, which always has action 29 and so goes to the default
     * branch, with the old file name as the owner.
     */
    public DialogClickHandler2(EditText argument, String owner) {
        action = 29;
        this.argument = argument;
        this.owner = owner;
    }
}

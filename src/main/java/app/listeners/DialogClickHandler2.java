/*
 * Applies the text typed into a single-input dialog when its positive button is pressed, with the
 * mode fixed at construction choosing what happens. The branches set a filter record's location or
 * link, check group names, search and replace over selected records, append text, rename a link
 * alias, rename or add a category, edit a string-list entry, add links from typed text or the
 * clipboard, or start a new appointment at a typed time. Most branches read and write static state
 * shared with CalendarMain, CalendarUtils and AppSettings, notably filterRecord, finalSelection,
 * fontSettingKeys, stringListItems and listCallback, so those must be set before the dialog is
 * shown. Each branch ends by opening a follow-up dialog or editor, or by showing a toast.
 */
package app.listeners;

import static BraviVan.DateType.currentLocaleID;
import static BraviVan.DateType.parseTime;
import static BraviVan.DateType.today;
import static BraviVan.DialogHelper.checkServerName;
import static BraviVan.StringHelpers.appendResAndString;
import static BraviVan.StringHelpers.appendThreeStrings;
import static BraviVan.StringHelpers.appendTwoStrings;
import static BraviVan.StringHelpers.concatPair;
import static BraviVan.StringHelpers.getTrimmedText;
import static BraviVan.StringHelpers.newBuilderWith;
import static BraviVan.StringHelpers.substringAfterIndex;
import static com.solnerix.PimlicalA.CalendarMain.appContext;
import static com.solnerix.PimlicalA.CalendarMain.appendLink;
import static com.solnerix.PimlicalA.CalendarMain.calendarSettingsList;
import static com.solnerix.PimlicalA.CalendarMain.categoryNames;
import static com.solnerix.PimlicalA.CalendarMain.currentRecord;
import static com.solnerix.PimlicalA.CalendarMain.defaultStartDate;
import static com.solnerix.PimlicalA.CalendarMain.displayToast2;
import static com.solnerix.PimlicalA.CalendarMain.extractDomain;
import static com.solnerix.PimlicalA.CalendarMain.filterRecord;
import static com.solnerix.PimlicalA.CalendarMain.finalSelection;
import static com.solnerix.PimlicalA.CalendarMain.fontSettingKeys;
import static com.solnerix.PimlicalA.CalendarMain.getSelectedRecords;
import static com.solnerix.PimlicalA.CalendarMain.stringListItems;
import static com.solnerix.PimlicalA.CalendarMain.listCallback;
import static com.solnerix.PimlicalA.CalendarMain.mainInstance;
import static com.solnerix.PimlicalA.CalendarMain.resources;
import static com.solnerix.PimlicalA.CalendarMain.showToastMessage;
import static app.listeners.AppSettings.categoryIdsFromNames;
import static app.listeners.AppSettings.dataDirName;
import static app.listeners.AppSettings.dialogText;
import static app.listeners.AppSettings.flushPreferences;
import static app.listeners.AppSettings.getProfileName;
import static app.listeners.AppSettings.join;
import static app.listeners.AppSettings.preferenceItems;
import static app.listeners.AppSettings.replaceAll;
import static app.listeners.AppSettings.replaceKeyword;
import static app.listeners.AppSettings.replacementCount;
import static app.listeners.AppSettings.savePreference;
import static app.listeners.AppSettings.setPreferenceValue;
import static app.listeners.AppSettings.splitList;
import static app.listeners.AppSettings.toInt;
import static app.listeners.AppSettings.writePreferenceEntry;
import static app.listeners.CalendarUtils.buildCategoryDeleteMessage;
import static app.listeners.CalendarUtils.columnCount2;
import static app.listeners.CalendarUtils.copyRecord;
import static app.listeners.CalendarUtils.filters;
import static app.listeners.CalendarUtils.getGroupKeys;
import static app.listeners.CalendarUtils.getRecord;
import static app.listeners.CalendarUtils.indexOfUniqueId;
import static app.listeners.CalendarUtils.loadedRecords;
import static app.listeners.CalendarUtils.logError;
import static app.listeners.CalendarUtils.pendingCount;
import static app.listeners.CalendarUtils.qCount;
import static app.listeners.CalendarUtils.recordCount;
import static app.listeners.CalendarUtils.replaceCategory;
import static app.listeners.CalendarUtils.rowCount;
import static app.listeners.CalendarUtils.sanitizeName;
import static app.listeners.CalendarUtils.stampModification;
import static app.listeners.CalendarUtils.startRecordEdit;
import static app.listeners.CalendarUtils.writeRecord;
import static app.listeners.CalendarUtils.writeSystemPreferences;
import static app.listeners.CategoryTable.addCategory;
import static app.listeners.CategoryTable.categoryNameExists;
import static app.listeners.CategoryTable.categoryTypes;

import BraviVan.ActionDialogListener;
import BraviVan.CALrec;
import BraviVan.MultiChoiceListener;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.widget.ReplaceInFieldsClickListener;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

import java.util.ArrayList;
import java.util.StringTokenizer;

import BraviVan.DialogHelper;

/**
 * Positive-button handler for single-text-input dialogs. The mode chosen at construction decides
 * how the input text is applied. Most branches work on shared static state such as filterRecord,
 * finalSelection and stringListItems.
 */
public final class DialogClickHandler2 implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick; values 0 through 11 have their own cases and any other value
     * adds a new category.
     */
    public final int mode;
    /**
     * Activity used to open follow-up dialogs, reach the clipboard service and extract domains.
     */
    public final CalendarMain calendar;
    /**
     * Field whose text each branch reads; most branches trim it through getTrimmedText, while the
     * search-and-replace, append and clipboard branches use the raw text.
     */
    public final EditText input;

    public DialogClickHandler2(final CalendarMain calendar, final EditText input, final int mode) {
        this.mode = mode;
        this.calendar = calendar;
        this.input = input;
    }

    /**
     * The which argument is never read, so the outcome depends only on mode and the shared static
     * state.
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        switch (mode) {
            case 0:
                // Stores the trimmed text as the filter record's location, then shows dialog 5.
                filterRecord.location = getTrimmedText(input);
                calendar.showDialog(5);
                break;
            case 1:
                /*#################################################*/
                /*###### Save the input and proceed with group ######*/
                /*#################################################*/
                final String groupText = getTrimmedText(input);
                // Existing group keys are reloaded on every click so the uniqueness check sees the
                // current names.
                calendarSettingsList = getGroupKeys("");
                // An empty input skips the check and goes straight to the group dialog with an
                // empty string.
                if (groupText.length() > 0) {
                    // Splits the input on commas and compares each token, untrimmed,
                    // case-insensitively with every existing key; the first clash shows a toast
                    // and returns without opening the group dialog. Example: "Work,home" with an
                    // existing "HOME" stops at the second token.
                    final StringTokenizer st1 = new StringTokenizer(groupText, ",");
                    while (st1.hasMoreTokens()) {
                        final String w1 = st1.nextToken();
                        for (int q = 0; q < calendarSettingsList.length; q++) {
                            if (calendarSettingsList[q].equalsIgnoreCase(w1)) {
                                showToastMessage(resources.getString(R.string.GroupNameNotUnique));
                                return;
                            }
                        }
                    }
                }
                /*##############################*/
                /*###### Go on to next step ######*/
                /*##############################*/
                calendar.showGroupDialog(listCallback, groupText);
                break;
            case 2:
                recordFilterLink:
                {
                    // Stores the trimmed text as the filter record's link string, then reschedules
                    // the current record.
                    filterRecord.link.linkString = getTrimmedText(input);
                    calendar.rescheduleCurrentRecord();
                }
                break;
            case 3:
                /*#######################################*/
                /*###### Search and Replace in Descriptions ######*/
                /*#######################################*/
                final String replaceIn = input.getText().toString();
                // If no records are selected nothing is changed and no summary appears.
                final ArrayList<CALrec> localRecords = getSelectedRecords();
                // The input must be search text, a newline, then replacement text; without a
                // newline only the instruction toast is shown.
                if (!replaceIn.contains("\n")) {
                    showToastMessage(resources.getString(R.string.SearchAndReplaceInstruction));
                } else {
                    // replaceMe is the first line, and replaceWith is taken by substringAfterIndex
                    // from after that first newline. Example: "cat\ndog" searches for "cat" and
                    // puts "dog".
                    final String replaceWith = substringAfterIndex(replaceIn, "\n", 1);
                    final String replaceMe = replaceIn.substring(0, replaceIn.indexOf("\n"));
                    if (localRecords.size() > 0) {
                        for (int i = 0; i < localRecords.size(); i++) {
                            // replaceAll raises the shared replacementCount, so comparing with the
                            // value before the call tells whether this record changed; only
                            // changed records are written back, at the index indexOfUniqueId finds
                            // for the record's unique ID.
                            final int beforeCount = replacementCount;
                            // filterRecord takes each record in turn and is left pointing at the
                            // last one.
                            filterRecord = localRecords.get(i);
                            filterRecord.description = replaceAll(filterRecord.description, replaceMe, replaceWith);
                            if (replacementCount > beforeCount) {
                                final int recIndex = indexOfUniqueId(filterRecord.uniqueID);
                                writeRecord(CalendarMain.appContext, recIndex, filterRecord, true, true);
                            }
                        }
                        // The summary shows the counter as it stands after the loop; it is passed
                        // with the search and replacement pair to startRecordEdit before the
                        // record dialog reopens.
                        final StringBuilder sb1 = new StringBuilder();
                        appendResAndString(resources, R.string.replacements_made, sb1, " ");
                        final String message2 = sb1.append(replacementCount).toString();
                        displayToast2(appContext, message2, 1);
                        startRecordEdit(appContext, message2 + "\n" + replaceMe + " ->> " + replaceWith);
                        mainInstance.showRecordDialog();
                    }
                }
                break;
            case 4:
                /*#######################################*/
                /*###### Search and Replace in Selected Fields ######*/
                /*#######################################*/
                final String replaceInput = input.getText().toString();
                final ArrayList<CALrec> selectedRecords = getSelectedRecords();
                // Uses the same newline format as the descriptions branch, but the error goes
                // through displayToast2 and the replacement itself is left to a second dialog.
                if (!replaceInput.contains("\n")) {
                    displayToast2(appContext, resources.getString(R.string.SearchAndReplaceInstruction), 1);
                } else {
                    final String replaceWith = substringAfterIndex(replaceInput, "\n", 1);
                    final String replaceMe = replaceInput.substring(0, replaceInput.indexOf("\n"));
                    /*##############################*/
                    /*###### Select fields for search ######*/
                    /*##############################*/
                    android.app.AlertDialog.Builder builder2 = new android.app.AlertDialog.Builder(CalendarMain.appContext);
                    builder2.setTitle(resources.getString(R.string.select_fields_for_search_and_replace));
                    // Eight field labels in a fixed order; ReplaceInFieldsClickListener receives
                    // only the boolean array, so each position's meaning comes from this order.
                    final String[] fieldList = new String[8];
                    fieldList[0] = resources.getString(R.string.description);
                    fieldList[1] = resources.getString(R.string.Note);
                    fieldList[2] = resources.getString(R.string.location);
                    fieldList[3] = resources.getString(R.string.group);
                    fieldList[4] = resources.getString(R.string.custom_1);
                    fieldList[5] = resources.getString(R.string.custom_2);
                    fieldList[6] = resources.getString(R.string.custom_3);
                    fieldList[7] = resources.getString(R.string.custom_4);

                    // Every field starts checked. The same array goes to MultiChoiceListener and
                    // to the OK listener, so ticks changed in the dialog are what the replacement
                    // uses.
                    final boolean[] selectedFields = new boolean[8];
                    for (int i = 0; i < selectedFields.length; i++) {
                        selectedFields[i] = true;
                    }

                    builder2.setMultiChoiceItems(fieldList, selectedFields, new MultiChoiceListener(4, selectedFields));
                    builder2.setPositiveButton(resources.getString(R.string.OK), new ReplaceInFieldsClickListener(selectedRecords, selectedFields, replaceMe, replaceWith));
                    builder2.setNegativeButton(resources.getString(R.string.Cancel), new ReminderDialogClickListener(3));
                    final AlertDialog alert = builder2.create();
                    alert.show();
                }
                break;
            case 5:
                /*#######################################*/
                /*###### Append to Selected Records ######*/
                /*#######################################*/
                final String appendMe = input.getText().toString();
                // The raw input, untrimmed, is appended to each selected record's description
                // through appendTwoStrings.
                final ArrayList<CALrec> appendRecords = getSelectedRecords();
                if (appendRecords.size() > 0) {
                    for (int i = 0; i < appendRecords.size(); i++) {
                        filterRecord = appendRecords.get(i);
                        // A copy of the record from before the change goes into currentRecord,
                        // then exitFromEditDialog2 runs with filterRecord holding the changed
                        // version. This repeats once per record, and the record dialog reopens
                        // only after all of them.
                        currentRecord = copyRecord(filterRecord);
                        filterRecord.description = appendTwoStrings(new StringBuilder(), filterRecord.description, appendMe);
                        mainInstance.exitFromEditDialog2();
                    }
                    mainInstance.showRecordDialog();
                }
                break;
            case 6:
                /*#######################################*/
                /*###### Rename the selected link ######*/
                /*#######################################*/
                final String reply1 = getTrimmedText(input);
                // Empty input leaves the link and the dialog as they were.
                if (reply1.length() > 0) {
                    // Pipes become slashes too, because the links are joined again with "|" and
                    // each link's fields with ",", so either character inside an alias would add
                    // separators.
                    final String reply2 = replaceAll(replaceAll(reply1, ",", ";"), "\\|", "/"); // replace each comma with a semicolon
                    // fontSettingKeys holds the parts of the filter record's link string, and
                    // finalSelection picks the one being renamed. Its first field is a numeric
                    // type code that decides where the alias sits.
                    String[] aliasSpecs = fontSettingKeys[finalSelection].split(",");
                    // Type -1: the keyword MemoUniqueID in field 1 becomes a "\nUID: " marker, and
                    // everything before the marker is replaced by the new alias. Example:
                    // "Old\nUID: 42" with reply "New" becomes "New\nUID: 42".
                    if (toInt(aliasSpecs[0]) == -1) {    // special case for Memo link
                        aliasSpecs[1] = replaceKeyword(aliasSpecs[1], "MemoUniqueID", "\nUID: ");
                        final int startPos = aliasSpecs[1].indexOf("\nUID: ");
                        aliasSpecs[1] = newBuilderWith(reply2).append(aliasSpecs[1].substring(startPos)).toString(); // remove old alias and add the new one
                    } else if (toInt(aliasSpecs[0]) == -2) {
                        aliasSpecs[1] = reply2;
                    } else if (toInt(aliasSpecs[0]) == -3) {
                        if (aliasSpecs.length == 2)
                            aliasSpecs = new String[]{aliasSpecs[0], reply2, aliasSpecs[1]}; // add in missing field
                        else
                            aliasSpecs[1] = reply2;
                    } else {
                        // Any other code stores the alias in field 2 and drops any fields after
                        // it.
                        aliasSpecs[2] = reply2;
                        if (aliasSpecs.length > 3) { // keep only the first three fields
                            String[] newSpecs = new String[3];
                            System.arraycopy(aliasSpecs, 0, newSpecs, 0, 3);
                            aliasSpecs = newSpecs;
                        }
                    }
                    /*########################*/
                    /*###### Renew Link ######*/
                    /*########################*/
                    fontSettingKeys[finalSelection] = join(",", aliasSpecs);
                    filterRecord.link.linkString = join("|", fontSettingKeys);
                    stampModification(appContext, filterRecord);
                    // With two or more links handleLinkSelection runs again; with only one, dialog
                    // 5 is shown only when listCallback is 20.
                    if (fontSettingKeys.length >= 2) {
                        calendar.handleLinkSelection((listCallback == 20), false);
                    } else if (listCallback == 20) {
                        calendar.showDialog(5);
                    }
                    dialog.dismiss();
                }
                break;
            case 7:
                /*################################*/
                /*###### Change Category Name ######*/
                /*##############################*/
                final String newCategoryName1 = sanitizeName((input.getText().toString()).trim());
                // The dialog is dismissed before any work, so an empty sanitized name only gets
                // the toast in the else branch.
                dialog.dismiss();
                if (newCategoryName1.length() > 0) {
                    // The old name is the categoryNames entry at finalSelection.
                    final String oldName = categoryNames[finalSelection];
                    int oldID = -1;
                    boolean newCategory = true;
                    int arrayIndex = 0;
                    new CALrec();
                    // These four shared counters are reused as tallies of changed local records,
                    // templates, filter entries and preferences, and they appear in the summary at
                    // the end.
                    pendingCount = qCount = rowCount = columnCount2 = 0;
                    /*################################*/
                    /*###### Look for old name ######*/
                    /*################################*/
                    while (arrayIndex < categoryTypes.length) {
                        if (CategoryTable.categoryTypes[arrayIndex].categoryName.equalsIgnoreCase(oldName)) {
                            oldID = CategoryTable.categoryTypes[arrayIndex].categoryID;
                            break;
                        }
                        arrayIndex++;
                    }
                    if (oldID < 0) {
                        logError(appContext, "ChangeCategoryName", "Internal Error - not found", null);
                        return;
                    }
                    /*################################*/
                    /*###### Look for new name ######*/
                    /*################################*/
                    arrayIndex = 0;
                    // If the new name already exists, arrayIndex stops at that entry's position;
                    // otherwise addCategory creates it and its return value is used. Either way
                    // arrayIndex is what replaceCategory receives as the replacement.
                    while (arrayIndex < categoryTypes.length) {
                        if (categoryTypes[arrayIndex].categoryName.equalsIgnoreCase(newCategoryName1)) {
                            newCategory = false;
                            break;
                        }
                        arrayIndex++;
                    }
                    if (newCategory) {
                        arrayIndex = addCategory(-1, newCategoryName1);
                    }
                    /*#################################*/
                    /*###### Local Records ######*/
                    /*#################################*/
                    for (int i3 = 0; i3 < recordCount; i3++) {
                        // Every stored record is loaded, and it is rewritten and counted only when
                        // replaceCategory reports a change.
                        final CALrec origRecord = getRecord(i3, true);
                        if (replaceCategory(origRecord, oldID, arrayIndex)) {
                            writeRecord(CalendarMain.appContext, i3, origRecord, true, true);
                            pendingCount++;
                        }
                    } // for loop i3
                    /*###########################################*/
                    /*###### Templates ######*/
                    /*###########################################*/
                    boolean changedQFile = false;
                    // Templates in loadedRecords are changed in memory; any change here sets the
                    // flag that triggers writeSystemPreferences below.
                    if (loadedRecords != null) {
                        for (int h30 = 0; h30 < loadedRecords.length; h30++) {
                            if (replaceCategory(loadedRecords[h30], oldID, arrayIndex)) {
                                changedQFile = true;
                                qCount++;
                            }
                        }
                    }
                    /*#############################*/
                    /*###### Search Filters ######*/
                    /*#############################*/
                    boolean changedFilter = false;
                    // Each filter keeps its category lists both by name and by ID. Names equal to
                    // the old name are swapped for the new one. If the new name was already
                    // listed, that earlier entry is set to null before the join, as the existing
                    // comment says, and the ID list is rebuilt from the names.
                    if (filters != null) {
                        for (int filterIndex = 0; filterIndex < filters.length; filterIndex++) {
                            final String[] filterCategories = splitList(filters[filterIndex].categoryFilterArrayByName);
                            if (filterCategories != null) {
                                boolean changed2 = false;
                                int oldIndex = -1;
                                for (int i4 = 0; i4 < filterCategories.length; i4++) {
                                    if (filterCategories[i4].equalsIgnoreCase(oldName)) {
                                        rowCount++;
                                        filterCategories[i4] = newCategoryName1;
                                        changedFilter = changed2 = true;
                                    } else if (filterCategories[i4].equalsIgnoreCase(newCategoryName1)) {
                                        oldIndex = i4;
                                    }
                                }
                                if (changed2) {
                                    if (oldIndex >= 0) {
                                        filterCategories[oldIndex] = null; // remove old category to avert duplicate
                                    }
                                    filters[filterIndex].categoryFilterArrayByName = join("|", filterCategories);
                                    filters[filterIndex].categoryFilterArray = categoryIdsFromNames(filters[filterIndex].categoryFilterArrayByName);
                                }
                            }
                            // The exclusion list gets the same treatment as the inclusion list.
                            final String[] excludedCategories = splitList(filters[filterIndex].categoryExclusionArrayByName);
                            if (excludedCategories != null) {
                                boolean changed2 = false;
                                int oldIndex = -1;
                                for (int i4 = 0; i4 < excludedCategories.length; i4++) {
                                    if (excludedCategories[i4].equalsIgnoreCase(oldName)) {
                                        rowCount++;
                                        excludedCategories[i4] = newCategoryName1;
                                        changedFilter = changed2 = true;
                                    } else if (excludedCategories[i4].equalsIgnoreCase(newCategoryName1)) {
                                        oldIndex = i4;
                                    }
                                }
                                if (changed2) {
                                    if (oldIndex >= 0) {
                                        excludedCategories[oldIndex] = null; // remove old category to avert duplicate
                                    }
                                    filters[filterIndex].categoryExclusionArrayByName = join("|", excludedCategories);
                                    filters[filterIndex].categoryExclusionArray = categoryIdsFromNames(filters[filterIndex].categoryExclusionArrayByName);
                                }
                            }
                        } // search filters loop
                    }
                    // Shared settings are written once, and only if a template or a filter
                    // changed.
                    if (changedQFile || changedFilter) {
                        writeSystemPreferences(appContext);
                    }
                    /*###################################*/
                    /*###### Check all Preferences ######*/
                    /*###################################*/
                    boolean changed2 = false;
                    // Any exception from the preference scan or the summary dialog is logged and
                    // shown as a system-problem message. Changes already made to records,
                    // templates and filters stay.
                    try {
                        for (int preferenceIndex = 0; preferenceIndex < preferenceItems.length; preferenceIndex++) {
                            // Only String-valued preferences whose label contains "categor", in
                            // any case, are examined. If the list holds both names, the old name
                            // is replaced with an empty string; otherwise it is renamed. Each
                            // changed preference is saved under its label and also as a
                            // "$"-prefixed entry for the profile.
                            if (preferenceItems[preferenceIndex].text.toLowerCase().contains("categor") && preferenceItems[preferenceIndex].value.getClass() == String.class) {
                                final String[] preferenceCategories = splitList((String) preferenceItems[preferenceIndex].value);
                                final int oldIndex = CalendarUtils.indexOfIgnoreCase(oldName, preferenceCategories);
                                final int newIndex = CalendarUtils.indexOfIgnoreCase(newCategoryName1, preferenceCategories);
                                if (oldIndex >= 0) {
                                    if (newIndex >= 0) {
                                        setPreferenceValue(preferenceIndex, replaceAll((String) preferenceItems[preferenceIndex].value, oldName, ""));
                                    } else {
                                        setPreferenceValue(preferenceIndex, replaceAll((String) preferenceItems[preferenceIndex].value, oldName, newCategoryName1));
                                    }
                                    columnCount2++;

                                    savePreference(appContext, preferenceItems[preferenceIndex].text, "String", (String) preferenceItems[preferenceIndex].value, "", dataDirName + getProfileName(appContext));
                                    writePreferenceEntry(appContext, getProfileName(appContext), "$" + preferenceItems[preferenceIndex].text, "String", (String) preferenceItems[preferenceIndex].value, "");
                                    changed2 = true;
                                }
                            }
                        } // preferences loop
                        // The profile's .dat file is flushed once after the loop, when any
                        // preference changed.
                        if (changed2) {
                            flushPreferences(appContext, true, dataDirName + getProfileName(appContext) + ".dat");
                        }
                        // A non-null result for the old ID is treated as an internal error: it is
                        // logged as the category not being empty and shown first in the summary.
                        String myMessage2 = buildCategoryDeleteMessage(oldID);
                        if (myMessage2 != null) {    // Internal Error
                            logError(appContext, "changeCategoryName()", "Category not empty?! " + myMessage2, null);
                            myMessage2 = "Error: " + myMessage2;
                        } else {
                            myMessage2 = "";
                        }

                        // The summary lists the four tallies, and its OK button goes to
                        // ActionDialogListener(11).
                        android.app.AlertDialog.Builder adb = new android.app.AlertDialog.Builder(appContext);
                        adb.setTitle(resources.getString(R.string.CategoryNameUpdated));
                        String myMessage = ((myMessage2.length() > 0) ? myMessage2 + "\n" : "") +
                                resources.getString(R.string.NumberOfLocalRecords) + " " + pendingCount + "\n" +
                                resources.getString(R.string.NumberOfTemplates) + " " + qCount + "\n" +
                                resources.getString(R.string.NumberOfFilters) + " " + rowCount + "\n" +
                                resources.getString(R.string.NumberOfPreferences) + " " + columnCount2 + "\n";
                        adb.setMessage(myMessage);
                        adb.setIcon(R.drawable.infoicon);
                        adb.setPositiveButton(resources.getString(R.string.OK), new ActionDialogListener(11));
                        android.app.AlertDialog alert = adb.create();
                        alert.show();
                    } catch (Exception e) {
                        logError(appContext, "changeCategoryName()", "Unexpected Error scanning Preferences", e);
                        DialogHelper.showMessage(0, appContext, "Unexpected Error scanning Preferences", "System Problem");
                    }
                } else {
                    showToastMessage(resources.getString(R.string.invalid_category_name));
                }
                break;
            case 8:
                /*#####################################*/
                /*###### User has edited an item ######*/
                /*#####################################*/
                String reply3 = getTrimmedText(input);
                // An empty entry deletes the item at finalSelection: it is set to null, the list
                // is joined with "|" and then split again. If the joined text has no vertical bar,
                // the result becomes a one-element array.
                if (reply3.length() == 0) { // empty entry means remove legend
                    stringListItems[finalSelection] = null; // clear entry
                    final String newList = join("|", stringListItems); // re-build string without this entry
                    if (!newList.contains(resources.getString(R.string.vertical_bar))) { // if only one left, make it an array of 1
                        stringListItems = new String[1];
                        stringListItems[0] = newList;
                    } else { // if more than one, re-split
                        stringListItems = splitList(newList);
                    }
                } else {
                    // In the RemoteServerList editor the name goes through checkServerName;
                    // getting back the very same String object counts as a rejection, so the toast
                    // appears and the old entry is kept.
                    if (dialogText.equalsIgnoreCase("RemoteServerList")) {
                        String newReply3 = checkServerName(reply3);
                        if (newReply3 == reply3) {
                            showToastMessage(resources.getString(R.string.comma_is_invalid));
                            reply3 = stringListItems[finalSelection];
                        } else {
                            reply3 = newReply3;
                        }
                    }
                    /*#########################################*/
                    /*###### Replace the selected entry    ######*/
                    /*#########################################*/
                    stringListItems[finalSelection] = stringListItems[0];
                    stringListItems[0] = reply3;
                }
                /*#################################*/
                /*###### Redisplay the list  ######*/
                /*#################################*/
                mainInstance.launchEditor(44, dialogText, stringListItems, 0, false, null,
                        resources.getString(R.string.Edit), resources.getString(R.string.AddLegend));
                break;
            case 9:
                /*#################################*/
                /*###### Respond to user's reply ######*/
                /*#################################*/
                final String userInput = getTrimmedText(input);
                // Text that already contains a comma is passed to appendLink unchanged; otherwise
                // concatPair joins the domain that extractDomain derives from the text with the
                // text itself.
                String useThis = (!userInput.contains(",")) ? concatPair(extractDomain(calendar, userInput), userInput) : userInput;  // prepend domain name unless there's a comma
                appendLink(calendar, useThis);
                break;
            case 10:
                /*############################*/
                /*###### Append Clipboard ######*/
                /*############################*/
                final ClipboardManager clipBoard = (ClipboardManager) calendar.getSystemService(Context.CLIPBOARD_SERVICE);
                // Only the first clip item is used, coerced to text; an empty clipboard gives a
                // toast instead.
                if (clipBoard.hasPrimaryClip()) {
                    final String prefix = input.getText().toString();
                    final ClipData cp6 = clipBoard.getPrimaryClip();
                    final String cliptext = cp6.getItemAt(0).coerceToText(calendar).toString();

                    // A blank prefix is replaced by the domain extracted from the clipped text. A
                    // comma goes between domain and text unless the domain already ends with one.
                    // Example: prefix "Ref" and clip "abc" give "Ref,abc", and prefix "Ref," gives
                    // the same.
                    final String domain = prefix.trim().length() == 0 ? extractDomain(calendar, cliptext) : prefix;
                    appendLink(calendar, (domain.endsWith(",")) ? domain + cliptext : domain + "," + cliptext);

                } else {
                    showToastMessage(resources.getString(R.string.clipboard_empty));
                }
                break;
            case 11:
                /*#################################*/
                /*###### Make New Appointment ######*/
                /*#################################*/
                defaultStartDate = today();
                defaultStartDate.localeID = currentLocaleID;
                final String target = getTrimmedText(input);
                String whatTimeText = target;
                String whatMinuteText = "";
                // The input is a time, optionally followed by a comma and extra text; the extra
                // part is appended to the filter record's description after a space.
                if (target.contains(",")) {
                    whatMinuteText = substringAfterIndex(target, ",", 1);
                    whatTimeText = target.substring(0, target.indexOf(","));
                }
                Integer whatHour4;
                whatHour4 = parseTime(whatTimeText);    // figure out what time was selected
                // A time that parseTime cannot read becomes 0, which fails the check below and
                // shows the syntax error.
                if (whatHour4 == null) {
                    whatHour4 = 0;
                }

                Integer whatTime = whatHour4;
                // The value is rounded down to a multiple of 60, so 545 becomes 540, and only a
                // positive result starts the appointment. Any value below 60 rounds to 0 and is
                // rejected.
                whatTime = whatTime - (whatTime % 60);
                dialog.dismiss();
                if (whatTime > 0) {
                    final StringBuilder sbDescription = new StringBuilder();
                    filterRecord.description = appendThreeStrings(sbDescription, filterRecord.description, " ", whatMinuteText);
                    defaultStartDate.setClockTime(whatTime); // adjust clock
                    calendar.loadAppointmentForEdit();
                } else {
                    showToastMessage(resources.getString(R.string.SyntaxError));
                }
                break;
            default:
                /*#################################*/
                /*###### Add New Category ######*/
                /*#################################*/
                final String newCategoryName = getTrimmedText(input);

                // The sanitized name is the one used; if sanitizing changed it, a toast shows the
                // adjusted form.
                final String newName = sanitizeName(newCategoryName);
                // An empty sanitized name adds nothing, but the category list is redisplayed in
                // every case.
                if (newName.length() > 0) {
                    if (!newName.equalsIgnoreCase(newCategoryName)) {
                        showToastMessage(resources.getString(R.string.FixedUpCategoryName) + " " + newName);
                    }
                    // When a filter record is present, the name goes through
                    // CalendarMain.prefixTaskCategory first. The resulting name is refused if it
                    // equals either localized "all" label, and it is added only if no category of
                    // that name exists.
                    final String target_category = (filterRecord != null) ? (CalendarMain.prefixTaskCategory(filterRecord, newName)) : newName;
                    if (!target_category.equalsIgnoreCase(resources.getString(R.string.all_in_parens)) &&
                            !target_category.equalsIgnoreCase(resources.getString(R.string.all))) {
                        if (!categoryNameExists(CalendarMain.appContext, target_category)) {
                            addCategory(-1, target_category);
                        } else {
                            showToastMessage(resources.getString(R.string.CategoryNameNotUnique));
                        }
                    } else { // attempt to add illegal name (all-in-parens)
                        showToastMessage(resources.getString(R.string.invalid_category_name) + " " + target_category);
                    }
                }
                // Redisplay the category list
                calendar.populateCategoryDialog(listCallback, false);
                break;

        }
    }
}

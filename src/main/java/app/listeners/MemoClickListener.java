/*
 * Handles clicks for the memo screens, with the action code given at construction choosing one
 * branch. The branches read and change MemoActivity's static state: the selected memo, the
 * category mode, the open category, list and edit dialogs, and the filter flags. They then either
 * relaunch the memo activity or open a numbered dialog through activity.showDialog. The category
 * pad's OK and Delete buttons behave differently depending on categoryMode: 1 filters the list, 0
 * assigns a category to the memo being edited, and 2 exports memos. Several commands refuse to
 * start while autosync runs and show a notice instead. Dialog buttons created here pass this
 * listener, together with a numeric code, to separate handler classes that carry out the choice.
 */
package app.listeners;

import BraviVan.AutoSync;
import BraviVan.CancelDispatchListener;
import BraviVan.DateType;
import BraviVan.DialogClickHandler2;
import BraviVan.DialogHelper;
import BraviVan.EventConstants;
import BraviVan.StringHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.MemoActivity;
import com.solnerix.PimlicalA.R;

import java.util.Date;

/**
 * Specialized instances of View.OnClickListener for Memos.
 * The action field indicates which specific case should be selected.
 */
public final class MemoClickListener
    implements View.OnClickListener
    {
    /**
     * Selects the switch branch: 0 to 18 each have their own case, and any other value runs the
     * default branch, which saves the edited memo.
     */
    public final int action;
    /**
     * Receives instance calls such as showDialog, setResult and finishMemoActivity; the remaining
     * state is static on MemoActivity.
     */
    public final MemoActivity activity;

    public MemoClickListener(final MemoActivity activity, final int action)
        {
        this.action = action;
        this.activity = activity;
        }

    @Override
    public final void onClick(final View view)
        {
        switch(this.action)
            {
            case 0: // Create New Category pad from the Category selection pad button.

                // The typed name reaches DialogClickHandler2 under code 27 together with the edit
                // field. Cancel goes to MultiActionDialogListener under code 2.
                final AlertDialog.Builder newDialogBuilder = new AlertDialog.Builder(MemoActivity.appContext);
                final EditText newCategoryEditText = new EditText(MemoActivity.appContext);
                newDialogBuilder.setView(newCategoryEditText);
                com.cloudrail.si.services.ViewHelpers.setTitleFromResource(MemoActivity.appContext, R.string.EnterNewCategoryName, newDialogBuilder);
                newDialogBuilder.setPositiveButton(
                        StringHelpers.getAppString(MemoActivity.appContext, R.string.OK),
                        new DialogClickHandler2(this, 27, newCategoryEditText));
                newDialogBuilder.setNegativeButton(
                        StringHelpers.getAppString(MemoActivity.appContext, R.string.Cancel),
                        new MultiActionDialogListener(2, this));
                CalendarMain.showInputDialog(newDialogBuilder, newCategoryEditText);
                break;

            case 1: // OK from Memo Category pad.

                // Reads the selection from the category list inside categoryDialog, so that dialog
                // must be open when OK is pressed.
                final AbsListView list = MemoActivity.categoryDialog.findViewById(R.id.MemoCategorySelectionList);
                String selectedCategories = "";
                // With multi-select on, every checked position up to categoryList.size() is joined
                // with commas in list order; checking positions 0 and 2 of Home, Work, Ideas
                // yields "Home,Ideas".
                if (AppSettings.isDark(AppSettings.multiCategorySelect))
                    {
                    final SparseBooleanArray checked = list.getCheckedItemPositions();
                    for (int ct = 0, count = MemoActivity.categoryList.size(); ct < count; ++ct)
                        {
                        if (checked.get(ct))
                            {
                            if (selectedCategories.length() > 0)
                                selectedCategories = selectedCategories.concat(",");
                            selectedCategories = StringHelpers.newBuilderWith(selectedCategories).append(MemoActivity.categoryList.get(ct))
                                    .toString();
                            }
                        }
                    }
                else
                    {
                    // In single-select mode, -1 means nothing is checked, and selectedCategories
                    // then stays empty.
                    int selected = list.getCheckedItemPosition();
                    if (selected >= 0)
                        selectedCategories = MemoActivity.categoryList.get(selected);
                    }

                // In filter mode the string is stored even when empty, and the activity is
                // relaunched so the list is rebuilt with the new filter.
                if (MemoActivity.categoryMode == 1)
                    {
                    // Filtering by category
                    MemoActivity.categoryFilter = selectedCategories;
                    // activeDialog is dismissed without a null check, so this mode expects it to
                    // be showing.
                    MemoActivity.activeDialog.dismiss();
                    if (MemoActivity.listDialog != null)
                        {
                        MemoActivity.listDialog.dismiss();
                        MemoActivity.listDialog = null;
                        }
                    MemoActivity.launchMemoActivity();
                    }
                else if (selectedCategories != null && selectedCategories.length() > 0 && MemoActivity.categoryMode == 0)
                    {
                    // Inserting / changing category for new / edited memo
                    if (MemoActivity.selectedMemo != null)
                        {
                        // The comparison ignores case, so a change only in letter case does not
                        // set resortNeeded. A real change sets it only when sorting by field 2 or
                        // 3.
                        if (!MemoActivity.selectedMemo.notes.equalsIgnoreCase(selectedCategories))
                            {
                            if (MemoActivity.sortField == 2 || MemoActivity.sortField == 3)
                                MemoActivity.resortNeeded = true;
                            }
                        // The category is stored in the memo's notes field, and endDate is set to
                        // now even when the category did not change.
                        MemoActivity.selectedMemo.notes = selectedCategories;
                        MemoActivity.selectedMemo.endDate = new Date();
                        }
                    // Resetting the cursor to -1 before reopening edit dialog 1 returns the editor
                    // to its default caret placement.
                    MemoActivity.cursorPosition = -1;
                    activity.showDialog(1);
                    }
                else if (MemoActivity.categoryMode == 2)
                    {
                    // Exporting memos for a specific category
                    MemoActivity.exportMemoFiles(activity,selectedCategories);
                    }

                // The pad is closed and released in every mode, including when nothing was
                // selected.
                if (MemoActivity.categoryDialog != null)
                    {
                    MemoActivity.categoryDialog.dismiss();
                    MemoActivity.categoryDialog = null;
                    }
                break;

            case 2: // Delete Category pad button.

                // In export mode this button exports with an empty category instead of deleting
                // anything.
                if (MemoActivity.categoryMode == 2)  // Exporting memos for a specific category
                    MemoActivity.exportMemoFiles(activity,"");
                else
                    {
                    final ListView categoryList = MemoActivity.categoryDialog.findViewById(R.id.MemoCategorySelectionList);
                    String toBeDeleted = "";
                    // With multi-select on, exactly one category must be checked; zero or several
                    // checked show a toast and return, leaving the pad open.
                    if (AppSettings.isDark(AppSettings.multiCategorySelect))
                        {
                        int toBeDeletedIndex = -1, deleteCount = 0;
                        for (int ct = 0; ct < categoryList.getCount(); ++ct)
                            {
                            if (categoryList.isItemChecked(ct))
                                {
                                ++deleteCount;
                                toBeDeletedIndex = ct;
                                }
                            }
                        if (deleteCount != 1)
                            {
                            CalendarMain.displayToast2(MemoActivity.appContext, CalendarMain.resources.getString(R.string.SelectOneItem), -1);
                            return;
                            }
                        toBeDeleted = MemoActivity.categoryList.get(toBeDeletedIndex);
                        }
                    else
                        {
                        int toBeDeletedIndex = categoryList.getCheckedItemPosition();
                        if (toBeDeletedIndex >= 0)
                            toBeDeleted = MemoActivity.categoryList.get(toBeDeletedIndex);
                        }

                    // toBeDeleted starts as "" and only ever receives list entries, so an empty
                    // value means nothing is deleted and the pad simply closes.
                    if (toBeDeleted != null && toBeDeleted.length() > 0)
                        {
                        String warningText = "";
                        int recursionLevel = 0;
                        // Decodes each memo record and compares its notes to the category,
                        // ignoring case. It collects each match's title, separated by blank lines,
                        // substitutes a placeholder for an empty title, marks selected memos with
                        // " [X]", and counts the matches in recursionLevel.
                        final int nRecords = MemoActivity.memoRecords != null ? MemoActivity.memoRecords.length : 0;
                        for (int ct = 0; ct < nRecords; ++ct)
                            {
                            final EventConstants workMemo = MemoActivity.decodeMemoRecord(MemoActivity.appContext,
                                    MemoActivity.memoRecords,
                                    ct);
                            if (workMemo.notes.equalsIgnoreCase(toBeDeleted))
                                {
                                if (warningText.length() > 0)
                                    warningText = warningText.concat("\n\n");
                                final String memoTitle = workMemo.title.trim().length() == 0 ? CalendarMain.resources.getString(R.string.NoMemoTitle)
                                        : workMemo.title;
                                warningText = StringHelpers.newBuilderPair(warningText, memoTitle)
                                        .append(workMemo.isSelected ? " [X]" : "")
                                        .toString();
                                ++recursionLevel;
                                }
                            }
                        if (recursionLevel > 0)
                            {
                            // The category is still in use: warn and keep the category pad open.
                            final StringBuilder warningPrompt = new StringBuilder();
                            // The prompt reads the capitalized category, then the in-use label and
                            // count inside parentheses, for example "Work <label> (3)".
                            warningPrompt.append(CalendarUtils.capitalizeWords(toBeDeleted));
                            warningPrompt.append(" ");
                            StringHelpers.appendLabelValue(CalendarMain.resources, R.string.CategoryInUse, warningPrompt, " (", recursionLevel);
                            DialogHelper.showIconMessage(R.drawable.warningicon,
                                    MemoActivity.appContext,
                                    warningPrompt.append(")").toString(),
                                    warningText);
                            return;
                            }
                        else if (MemoActivity.extraCategories.size() > 0)
                            {
                            // Deletion only removes case-insensitive matches from extraCategories;
                            // categories that come from memos can only disappear once no memo uses
                            // them.
                            for (int ct = 0; ct < MemoActivity.extraCategories.size(); ++ct)
                                if (MemoActivity.extraCategories.get(ct).equalsIgnoreCase(toBeDeleted))
                                    MemoActivity.extraCategories.remove(ct);
                            }
                        }
                    }

                // Reached after a successful delete, an export, or an empty selection; the early
                // returns above skip it, so the pad stays open.
                if (MemoActivity.categoryDialog != null)
                    {
                    MemoActivity.categoryDialog.dismiss();
                    MemoActivity.categoryDialog = null;
                    }
                break;

            case 3: // Cancel button from Category pad.

                // Nulling the reference after dismissing keeps the other branches' null checks
                // accurate.
                if (MemoActivity.categoryDialog != null)
                    {
                    MemoActivity.categoryDialog.dismiss();
                    MemoActivity.categoryDialog = null;
                    }
                break;

            case 4: // Launch Memo Category sort dialog.

                // While autosync is running, memo data may be changing, so the sort dialog is
                // replaced by a notice.
                if (CalendarUtils.autoSyncRunning || AutoSync.syncMemos == true)
                    CalendarMain.showAutosyncActive(MemoActivity.appContext);
                else
                    {
                    // Sorting is refused when only recent memos are shown, whether through the
                    // recentOnly flag or because the startup view equals the recent-view string.
                    if (MemoActivity.recentOnly || com.cloudrail.si.services.ViewHelpers.resourceEquals(MemoActivity.appContext,
                            R.string.contact_memo_view_recent, MemoActivity.startupView))
                        {
                        CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.NoSortOnRecents));
                        }
                    else
                        MemoActivity.showCategorySortDialog(activity);
                    }
                break;

            case 5: // Switch to Category view.

                if (CalendarUtils.autoSyncRunning || AutoSync.syncMemos == true)
                    CalendarMain.showAutosyncActive(MemoActivity.appContext);
                else
                    MemoActivity.showCategorySortDialog(activity);
                break;

            case 6: // Create a new memo.

                if (CalendarUtils.autoSyncRunning || AutoSync.syncMemos == true)
                    CalendarMain.showAutosyncActive(MemoActivity.appContext);
                else
                    {
                    // The new memo gets the default category setting in notes, a start date of
                    // now, a fresh file name as its summary, and "Memo_" plus the formatted
                    // current date as its title. selectedRecordIndex is set to -1 and
                    // creatingNewMemo to true before edit dialog 1 opens.
                    MemoActivity.selectedMemo = new EventConstants();
                    MemoActivity.selectedRecordIndex = -1;
                    MemoActivity.selectedMemo.notes = AppSettings.getStringSetting(AppSettings.defaultMemoCategory);
                    MemoActivity.selectedMemo.startDate = new Date();
                    MemoActivity.selectedMemo.summary = CalendarUtils.newUserFileName();
                    MemoActivity.selectedMemo.title = "Memo_" + DateType.formatDate(DateType.now(), false);
                    MemoActivity.creatingNewMemo = true;
                    MemoActivity.cursorPosition = -1;
                    activity.showDialog(1);
                    }
                break;

            case 7: // "Update Filter Selection" command.

                // Filters are reset before re-filtering and sorting; filterFieldsOnly is set only
                // after that pass.
                MemoActivity.resetFilters();
                MemoActivity.filterAndSortMemos();
                MemoActivity.filterFieldsOnly = true;
                break;

            case 8: // "View All Entries" command.

                MemoActivity.resetFilters();
                // Viewing all also clears the deleted-only flag, which resetFilters alone does not
                // touch here, and sets the startup view to the all-entries string before
                // relaunching.
                MemoActivity.deletedOnly = false;
                if (MemoActivity.listDialog != null)
                    {
                    MemoActivity.listDialog.dismiss();
                    MemoActivity.listDialog = null;
                    }
                MemoActivity.startupView = StringHelpers.getAppString(MemoActivity.appContext, R.string.contact_memo_view_all);
                MemoActivity.launchMemoActivity();
                break;

            case 9: // Open the Category pad for filtering by category.

                if (CalendarUtils.autoSyncRunning || AutoSync.syncMemos == true)
                    CalendarMain.showAutosyncActive(MemoActivity.appContext);
                else {
                    MemoActivity.ageLimitDisabled = false;
                    // Mode 1 makes the pad's OK button filter the list instead of assigning a
                    // category; the age limit is turned back on first.
                    MemoActivity.categoryMode = 1;
                    activity.showDialog(2);
                }
                break;

            case 10: // "View Favorites Only" command.

                // Acts as a toggle: turning favorites on resets other filters and the deleted-only
                // flag, while turning it off clears just this flag.
                if (MemoActivity.favoritesOnly)
                    MemoActivity.favoritesOnly = false;
                else
                    {
                    MemoActivity.resetFilters();
                    MemoActivity.deletedOnly = false;
                    MemoActivity.favoritesOnly = true;
                    }
                MemoActivity.activeDialog.dismiss();
                if (MemoActivity.listDialog != null)
                    {
                    MemoActivity.listDialog.dismiss();
                    MemoActivity.listDialog = null;
                    }
                MemoActivity.launchMemoActivity();
                break;

            case 11: // "View Recent Memos" command.

                // Also a toggle. Turning recents off leaves ageLimitDisabled as it was; only the
                // turn-on path changes it.
                if (MemoActivity.recentOnly)
                    MemoActivity.recentOnly = false;
                else
                    {
                    MemoActivity.resetFilters();
                    MemoActivity.ageLimitDisabled = true; // Turning on recents turns off the age limit.
                    MemoActivity.recentOnly = true;
                    }
                MemoActivity.activeDialog.dismiss();
                if (MemoActivity.listDialog != null)
                    {
                    MemoActivity.listDialog.dismiss();
                    MemoActivity.listDialog = null;
                    }
                MemoActivity.launchMemoActivity();
                break;

            case 12: // "More Commands..." command from Search pane.
                if (CalendarUtils.autoSyncRunning || AutoSync.syncMemos == true)
                    CalendarMain.showAutosyncActive(MemoActivity.appContext);
                else {
                    final AlertDialog.Builder menuDialogBuilder = new AlertDialog.Builder(MemoActivity.appContext);
                    com.cloudrail.si.services.ViewHelpers.setTitleFromResource(MemoActivity.appContext, R.string.MoreCommands, menuDialogBuilder);
                    // Cancel goes to MemoMenuListener code 0, a chosen item to code 1, and a
                    // back-key cancel to CancelDispatchListener code 12, each receiving this
                    // listener.
                    menuDialogBuilder.setNegativeButton(StringHelpers.getAppString(MemoActivity.appContext, R.string.Cancel), new MemoMenuListener(this, 0));
                    menuDialogBuilder.setOnCancelListener(new CancelDispatchListener(12, this));
                    final String[] optionList = StringHelpers.getStringArrayRes(MemoActivity.appContext, R.array.MemoMenuCommandList);
                    menuDialogBuilder.setSingleChoiceItems(optionList, -1, new MemoMenuListener(this, 1));
                    menuDialogBuilder.create().show();
                }
                break;

            case 13: // "Cancel" button from Memo Search pane.

                // The result code depends on memoAction: "SelectingMemos", in any case, reports
                // RESULT_CANCELED, and anything else reports RESULT_OK. memoAction is then cleared
                // before the activity finishes.
                if (MemoActivity.memoAction.equalsIgnoreCase("SelectingMemos"))
                    activity.setResult(Activity.RESULT_CANCELED);
                else
                    activity.setResult(Activity.RESULT_OK);
                MemoActivity.memoAction = "";
                activity.finishMemoActivity();
                break;

            case 14: // "Cancel" button from Memo Edit pane.

                if (MemoActivity.editDialog != null)
                    {
                    final EditText editField = MemoActivity.editDialog.findViewById(R.id.MemoEditText);
                    final EditText editTitle = MemoActivity.editDialog.findViewById(R.id.MemoEditTitle);
                    // The memo body lives in selectedMemo.location. If body and title match the
                    // fields after trimming and ignoring case, editing ends at once; otherwise the
                    // user is asked to confirm discarding.
                    if (MemoActivity.selectedMemo.location.trim().equalsIgnoreCase(editField.getText().toString().trim()) &&
                            MemoActivity.selectedMemo.title.trim().equalsIgnoreCase(editTitle.getText().toString().trim()))
                        MemoActivity.finishEditing(activity);
                    else
                        {
                        final AlertDialog.Builder confirmEditDialog = new AlertDialog.Builder(MemoActivity.currentInstance);
                        com.cloudrail.si.services.ViewHelpers.setTitleFromResource(MemoActivity.appContext, R.string.MemoChanged, confirmEditDialog);
                        confirmEditDialog.setMessage(MemoActivity.appContext.getApplicationContext().getResources().getString(R.string.MemoChangedCancelAnyway));
                        // The confirm buttons go to MemoDialogListener2 codes 0 (discard) and 1
                        // (keep editing).
                        confirmEditDialog.setPositiveButton("Yes - Discard", new MemoDialogListener2(this, 0));
                        confirmEditDialog.setNegativeButton("No", new MemoDialogListener2(this, 1));
                        confirmEditDialog.show();
                        }
                    }
                break;

            case 15: // "Find" button from Memo Edit pane.

                final AlertDialog.Builder findDialogBuilder = new AlertDialog.Builder(MemoActivity.appContext);
                final EditText findText = new EditText(MemoActivity.appContext);
                // The last find text takes priority. The current filter string is offered only
                // when there is no previous find text, and either one is fully selected so typing
                // replaces it.
                if (MemoActivity.filterString != null && MemoActivity.filterString.length() > 0 && (MemoActivity.lastFindText == null || MemoActivity.lastFindText.length() == 0))
                    {
                    findText.setText(MemoActivity.filterString);
                    findText.setSelection(0, MemoActivity.filterString.length());
                    }
                else if (MemoActivity.lastFindText != null && MemoActivity.lastFindText.length() > 0)
                    {
                    findText.setText(MemoActivity.lastFindText);
                    findText.setSelection(0, MemoActivity.lastFindText.length());
                    }
                findDialogBuilder.setView(findText);
                com.cloudrail.si.services.ViewHelpers.setTitleFromResource(MemoActivity.appContext, R.string.FindTextInMemo, findDialogBuilder);
                // The entered text reaches DialogClickHandler2 under code 28; Cancel goes to
                // MultiActionDialogListener code 3.
                findDialogBuilder.setPositiveButton(StringHelpers.getAppString(MemoActivity.appContext, R.string.OK), new DialogClickHandler2(this, 28, findText));
                findDialogBuilder.setNegativeButton(StringHelpers.getAppString(MemoActivity.appContext, R.string.Cancel), new MultiActionDialogListener(3, this));
                CalendarMain.showInputDialog(findDialogBuilder, findText);
                break;

            case 16: // "Next" button (search next) from Memo Edit pane.

                final EditText editField2 = MemoActivity.editDialog.findViewById(R.id.MemoEditText);
                final EditText titleField2 = MemoActivity.editDialog.findViewById(R.id.MemoEditTitle);
                // Searching runs on the lowercased body, so positions refer to that text.
                final String editText2 = editField2.getText().toString().toLowerCase();
                // Searching starts one past the previous hit, so an initial -1 starts at 0. For
                // "abcab" and "ab", successive presses give 0, 3, then -1. lastFindText must be
                // non-null here.
                MemoActivity.searchPosition = editText2.indexOf(MemoActivity.lastFindText, MemoActivity.searchPosition + 1);
                final ImageButton nextButton = MemoActivity.editDialog.findViewById(R.id.MemoEditNext);
                MemoActivity.editDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                // A hit selects the matched span and shows the active arrow. A miss shows a toast
                // with the search text and a gray arrow, and leaves searchPosition at -1, so the
                // next press starts again from the top.
                if (MemoActivity.searchPosition >= 0)
                    {
                    titleField2.clearFocus();
                    editField2.requestFocus();
                    editField2.setSelection(MemoActivity.searchPosition, MemoActivity.searchPosition + MemoActivity.lastFindText.length());
                    nextButton.setImageDrawable(CalendarMain.resources.getDrawable(R.drawable.doublearrowright, null));
                    }
                else
                    {
                    CalendarMain.displayToast2(MemoActivity.appContext, MemoActivity.appContext.getApplicationContext().getResources().getString(R.string.MemoStringNotFound) + AppSettings.messageSeparator + MemoActivity.lastFindText, -1);
                    nextButton.setImageDrawable(CalendarMain.resources.getDrawable(R.drawable.doublearrowrightgray, null));
                    }
                break;

            case 17: // "To Top/Bottom" button (move cursor to top/bottom of memo) from Memo Edit pane.

                final EditText titleField3 = MemoActivity.editDialog.findViewById(R.id.MemoEditTitle);
                final EditText editField3 = MemoActivity.editDialog.findViewById(R.id.MemoEditText);
                titleField3.clearFocus();
                editField3.requestFocus();
                final String editText3 = editField3.getText().toString().toLowerCase();
                // Acts as a toggle: if the caret is at position 0 it moves to the end, and from
                // anywhere else it moves to the start.
                if (editField3.getSelectionStart() == 0)
                    editField3.setSelection(editText3.length());
                else
                    editField3.setSelection(0);
                break;

            case 18: // "Display More/Fewer" toggle for the Memo Edit pane lines.

                if (MemoActivity.editDialog != null)
                    {
                    final LinearLayout animatedLine = MemoActivity.editDialog.findViewById(R.id.MemoEditFirstLine);
                    final LinearLayout animatedLine2 = MemoActivity.editDialog.findViewById(R.id.MemoEditSecondLine);
                    final TextView memoDateLine = MemoActivity.editDialog.findViewById(R.id.dateline);
                    final ImageButton moreFewerButton = MemoActivity.editDialog.findViewById(R.id.MemoToggleButtonBars);
                    // Visibility of the first line decides the direction; both lines and the date
                    // line are hidden or shown together, and the button icon changes to match.
                    if (animatedLine.isShown())
                        {
                        animatedLine.setVisibility(View.GONE);
                        animatedLine2.setVisibility(View.GONE);
                        memoDateLine.setVisibility(View.GONE);
                        moreFewerButton.setImageDrawable(MemoActivity.appContext.getApplicationContext().getResources().getDrawable(R.drawable.moreicon));
                        }
                    else
                        {
                        animatedLine.setVisibility(View.VISIBLE);
                        animatedLine2.setVisibility(View.VISIBLE);
                        memoDateLine.setVisibility(View.VISIBLE);
                        moreFewerButton.setImageDrawable(MemoActivity.appContext.getApplicationContext().getResources().getDrawable(R.drawable.moreiconup));
                        }
                    }
                break;

            default: // "OK" button (save Memo) from Memo Edit pane.
                // The memo is saved only when the edit dialog exists, but finishEditing runs in
                // every case.
                if (MemoActivity.editDialog != null)
                    {
                    final Context appContext = MemoActivity.appContext;
                    MemoActivity.saveEditedMemo(appContext, true);
                    }
                MemoActivity.finishEditing(activity);
            }
        }
    }

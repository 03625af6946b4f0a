/*
 * Handles clicks for the calendar-category screens: the colour pickers, the category edit dialog,
 * the category list actions, import and export, and icon search and paging. Each instance is bound
 * to one action code at construction, and onClick switches on that code. Nearly all state is
 * shared through static fields of CalendarActivity and CalendarMain: the picked colours, the
 * editBackup working copy, the calendarTypes list and references to open dialogs. Colour choices
 * are written into editBackup and copied into the live entry only by action 18. Most branches
 * dismiss and null a dialog reference before asking the activity to show the next dialog by
 * number.
 */
package app.listeners;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solnerix.PimlicalA.CalendarActivity;
import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

import java.io.File;

/**
 * One listener class serves many controls, so a button's behaviour is set entirely by the action
 * code it was built with, not by its view id. Action 1 is the exception: it also uses the view id
 * to find which colour button was pressed.
 */
public final class CalendarClickListener2 implements View.OnClickListener {

    /**
     * Chooses the branch in onClick. Any code without its own case, below 0 or above 28, falls to
     * the icon-search branch.
     */
    public final int actionId;
    /**
     * Used only for showDialog, showIconPage and finish. Everything else goes through static
     * fields, so all instances share and change the same state.
     */
    public final CalendarActivity activity;

    public CalendarClickListener2(final CalendarActivity activity, final int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        // Branches share no local state. Each one reads and writes the static fields directly, so
        // the order in which the user clicks controls decides what later branches see.
        switch (this.actionId) {
            case 0:
                // Resets the background to -1, which the colour dialog treats as its default. The
                // clicked view is the reset button itself, so it is disabled while the default is
                // active.
                CalendarActivity.backColor = -1;
                view.setEnabled(false);
                final TextView text1 = (TextView)CalendarActivity.colorDialog.findViewById(R.id.SelectedBackColor);
                text1.setBackgroundColor(CalendarActivity.backColor);
                text1.setText(CalendarMain.resources.getString(R.string.default_string));
                break;
            case 1:
                // Finds which colour button was pressed by searching colorButtonIds for the view
                // id. The position found also indexes colorValues, so the two arrays must stay
                // aligned.
                final int id = view.getId();
                int index;
                for (index = 0; index < CalendarMain.colorButtonIds.length; ++index) {
                    if (id == CalendarMain.colorButtonIds[index]) {
                        break;
                    }
                }
                // An id not in the table leaves index equal to the table length. The method then
                // returns before colorValues is read out of range.
                if (index >= CalendarMain.colorButtonIds.length) {
                    return;
                }
                // The first 16 buttons pick the foreground colour, the rest the background colour
                if (index < 16) {
                    // Example: index 3 sets the foreground from colorValues[3]. Index 20 skips
                    // this block and sets the background from colorValues[20] instead.
                    CalendarActivity.foreColor = AppSettings.parseColor(CalendarMain.colorValues[index]);
                    final TextView textView = (TextView)CalendarActivity.colorDialog.findViewById(R.id.SelectedForeColor);
                    textView.setBackgroundColor(CalendarActivity.foreColor);
                    final Button button = (Button)CalendarActivity.colorDialog.findViewById(R.id.SetDefaultForeGround);
                    // Opaque black counts as the default foreground. The label then reads as
                    // default and the reset button is disabled, mirroring the background check
                    // below against -1.
                    if (CalendarUtils.equalNullable(CalendarActivity.foreColor, -16777216)) {
                        textView.setText(CalendarMain.resources.getString(R.string.default_string));
                        button.setEnabled(false);
                    }
                    else {
                        textView.setText("");
                        button.setEnabled(true);
                    }
                    break;
                }
                CalendarActivity.backColor = AppSettings.parseColor(CalendarMain.colorValues[index]);
                final TextView text2 = (TextView)CalendarActivity.colorDialog.findViewById(R.id.SelectedBackColor);
                text2.setBackgroundColor(CalendarActivity.backColor);
                final Button button2 = (Button)CalendarActivity.colorDialog.findViewById(R.id.SetDefaultBackGround);
                if (CalendarUtils.equalNullable(CalendarActivity.backColor, -1)) {
                    text2.setText(CalendarMain.resources.getString(R.string.default_string));
                    button2.setEnabled(false);
                    break;
                }
                text2.setText("");
                button2.setEnabled(true);
                break;
            case 2:
                // The swatch dialog is dismissed and its reference cleared before the next dialog
                // opens. Action 4 only acts while the reference is non-null, so a cleared
                // reference stops stale swatch clicks from changing colours.
                if (CalendarActivity.swatchDialog != null) {
                    CalendarActivity.swatchDialog.dismiss();
                    CalendarActivity.swatchDialog = null;
                }
                this.activity.showDialog(18);
                break;
            case 3:
                if (CalendarActivity.swatchDialog != null) {
                    CalendarActivity.swatchDialog.dismiss();
                    CalendarActivity.swatchDialog = null;
                }
                this.activity.showDialog(28);
                break;
            case 4:
                // The swatch view id encodes a 12-bit RGB colour (4 bits per channel)
                final int rgb = Color.rgb((view.getId() & 0xF00) >> 4, (view.getId() & 0xF0), (view.getId() & 0xF) << 4);
                if (CalendarActivity.swatchDialog != null) {
                    // When colours are linked, both colours take the swatch. Otherwise
                    // enabledFlag, set by actions 13 and 28, decides: true writes the foreground
                    // and false writes the background.
                    if (AppSettings.isSettingOn(AppSettings.linkColorsSetting)) {
                        CalendarActivity.editBackup.foreColor = rgb;
                        CalendarActivity.editBackup.backColor = rgb;
                    }
                    else if (CalendarActivity.enabledFlag) {
                        CalendarActivity.editBackup.foreColor = rgb;
                    }
                    else {
                        CalendarActivity.editBackup.backColor = rgb;
                    }
                    // The next dialog is requested before the swatch dialog is dismissed. The
                    // reference is still cleared, so a repeated click does nothing.
                    this.activity.showDialog(2);
                    CalendarActivity.swatchDialog.dismiss();
                    CalendarActivity.swatchDialog = null;
                    break;
                }
                break;
            case 5:
                // Closes the RGB dialog without storing anything, so editBackup keeps the colours
                // it had before the dialog opened.
                if (CalendarActivity.rgbDialog != null) {
                    CalendarActivity.rgbDialog.dismiss();
                    CalendarActivity.rgbDialog = null;
                }
                this.activity.showDialog(2);
                break;
            case 6:
                // Clears both colours to null, the same value actions 13 and 28 store for an unset
                // or default colour, then returns to dialog 2.
                CalendarActivity.editBackup.foreColor = null;
                CalendarActivity.editBackup.backColor = null;
                if (CalendarActivity.rgbDialog != null) {
                    CalendarActivity.rgbDialog.dismiss();
                    CalendarActivity.rgbDialog = null;
                }
                this.activity.showDialog(2);
                break;
            case 7:
                // The three seek bar positions are passed straight to Color.rgb. The range of each
                // bar therefore sets the range of each channel.
                final int redProgress = ((SeekBar)CalendarActivity.rgbDialog.findViewById(R.id.seekred)).getProgress();
                final int greenProgress = ((SeekBar)CalendarActivity.rgbDialog.findViewById(R.id.seekgreen)).getProgress();
                final int blueProgress = ((SeekBar)CalendarActivity.rgbDialog.findViewById(R.id.seekblue)).getProgress();
                // colorTarget is set by actions 11 and 12: 0 writes the foreground, any other
                // value writes the background. The link setting copies the new foreground into the
                // background, but a background edit is never copied back.
                if (CalendarActivity.colorTarget == 0) {
                    CalendarActivity.editBackup.foreColor = Color.rgb(redProgress, greenProgress, blueProgress);
                    if (AppSettings.isSettingOn(AppSettings.linkColorsSetting)) {
                        CalendarActivity.editBackup.backColor = CalendarActivity.editBackup.foreColor;
                    }
                }
                else {
                    CalendarActivity.editBackup.backColor = Color.rgb(redProgress, greenProgress, blueProgress);
                }
                if (CalendarActivity.rgbDialog != null) {
                    CalendarActivity.rgbDialog.dismiss();
                    CalendarActivity.rgbDialog = null;
                }
                this.activity.showDialog(2);
                break;
            case 8:
                // Builds a prompt with a numeric-only field; input type 2 is the Android number
                // class. Actions 8, 9 and 10 differ only in the codes given to the OK handler (1,
                // 2, 3) and the Cancel listener (4, 5, 6), and the handler receives this listener
                // and the field.
                final AlertDialog.Builder builder = new AlertDialog.Builder(CalendarActivity.lastCreated);
                final EditText editText = new EditText(CalendarActivity.lastCreated);
                editText.setInputType(2);
                builder.setView(editText);
                builder.setTitle(CalendarMain.resources.getString(R.string.EnterRGBValue));
                builder.setPositiveButton(CalendarMain.resources.getString(R.string.OK), new BraviVan.DialogClickHandler2(this, 1, editText));
                builder.setNegativeButton(CalendarMain.resources.getString(R.string.Cancel), new BraviVan.DialogClickListener(4, this));
                CalendarMain.showInputDialog(builder, editText);
                break;
            case 9:
                final AlertDialog.Builder builder2 = new AlertDialog.Builder(CalendarActivity.lastCreated);
                final EditText editText2 = new EditText(CalendarActivity.lastCreated);
                editText2.setInputType(2);
                builder2.setView(editText2);
                builder2.setTitle(CalendarMain.resources.getString(R.string.EnterRGBValue));
                builder2.setPositiveButton(CalendarMain.resources.getString(R.string.OK), new BraviVan.DialogClickHandler2(this, 2, editText2));
                builder2.setNegativeButton(CalendarMain.resources.getString(R.string.Cancel), new BraviVan.DialogClickListener(5, this));
                CalendarMain.showInputDialog(builder2, editText2);
                break;
            case 10:
                final AlertDialog.Builder builder3 = new AlertDialog.Builder(CalendarActivity.lastCreated);
                final EditText editText3 = new EditText(CalendarActivity.lastCreated);
                editText3.setInputType(2);
                builder3.setView(editText3);
                builder3.setTitle(CalendarMain.resources.getString(R.string.EnterRGBValue));
                builder3.setPositiveButton(CalendarMain.resources.getString(R.string.OK), new BraviVan.DialogClickHandler2(this, 3, editText3));
                builder3.setNegativeButton(CalendarMain.resources.getString(R.string.Cancel), new BraviVan.DialogClickListener(6, this));
                CalendarMain.showInputDialog(builder3, editText3);
                break;
            case 11:
                // Only records which colour the next RGB dialog edits. Action 7 reads this value
                // when the user confirms.
                CalendarActivity.colorTarget = 0;
                this.activity.showDialog(18);
                break;
            case 12:
                CalendarActivity.colorTarget = 1;
                this.activity.showDialog(18);
                break;
            case 13:
                // Sets the flag that action 4 reads before it closes the colour dialog and stores
                // the background chosen there.
                CalendarActivity.enabledFlag = true;
                if (CalendarActivity.colorDialog != null) {
                    CalendarActivity.colorDialog.dismiss();
                    CalendarActivity.colorDialog = null;
                }
                // A background that is unset or opaque white is stored as null rather than as a
                // colour.
                if (CalendarActivity.backColor != null && CalendarActivity.backColor != -1) {
                    CalendarActivity.editBackup.backColor = CalendarActivity.backColor;
                }
                else {
                    CalendarActivity.editBackup.backColor = null;
                }
                this.activity.showDialog(28);
                break;
            case 14:
                if (CalendarActivity.calendarTypes == null) {
                    // Builds the category list on first use and clones the entry at editIndex into
                    // editBackup. Later colour and icon edits then change only the copy until
                    // action 18 commits them. The clone happens only on that first build, so an
                    // existing editBackup is kept.
                    CalendarActivity.calendarTypes = BraviVan.CalendarListAdapter.buildCalendarTypes();
                    CalendarActivity.editBackup = (BraviVan.CalendarEntry)CalendarActivity.calendarTypes.get(CalendarActivity.editIndex).clone();
                }
                // Starts the icon dialog on the entry's current icon, with any previous search
                // text cleared.
                CalendarMain.selectedIconId = CalendarActivity.editBackup.iconIndex;
                CalendarMain.lastDescription = "";
                this.activity.showDialog(12);
                break;
            case 15:
                // Closes the edit dialog and returns to dialog 1 without copying editBackup into
                // the entry, so pending colour and icon edits are dropped.
                if (CalendarActivity.editCalendarDialog != null) {
                    CalendarActivity.editCalendarDialog.dismiss();
                    CalendarActivity.editCalendarDialog = null;
                }
                this.activity.showDialog(1);
                break;
            case 16:
                // Saves the current selection before the category is changed. A non-null usage
                // message from CalendarUtils triggers an explanatory dialog, but the remaining
                // steps run either way.
                CalendarActivity.saveCalendarSelection(CalendarActivity.activeInstance, true);
                final String categoryUsageMessage = CalendarUtils.categoryUsageMessage(CategoryTable.addCategory(-1, CalendarActivity.calendarTypes.get(CalendarActivity.editIndex).name));
                if (categoryUsageMessage != null) {
                    final AlertDialog.Builder builder4 = new AlertDialog.Builder(CalendarActivity.activeInstance);
                    builder4.setTitle(CalendarMain.resources.getString(R.string.CategoryInUse));
                    final StringBuilder sb = new StringBuilder();
                    builder4.setMessage(BraviVan.StringHelpers.appendResWithTwoSuffixes(CalendarMain.resources, R.string.CategoryNotEmpty, sb, ": ", categoryUsageMessage));
                    builder4.setPositiveButton(CalendarMain.resources.getString(R.string.OK), new BraviVan.DialogClickListener(7, this));
                    builder4.show();
                }
                // Setting the list to null forces it to be rebuilt from storage the next time a
                // branch needs it.
                CalendarActivity.calendarTypes = null;
                if (CalendarActivity.editCalendarDialog != null) {
                    CalendarActivity.editCalendarDialog.dismiss();
                    CalendarActivity.editCalendarDialog = null;
                }
                this.activity.showDialog(1);
                break;
            case 17:
                // A category whose name matches the unfiled label, ignoring case, is refused with
                // a toast. Nothing is saved in that case and no prompt is shown.
                if (CalendarActivity.calendarTypes.get(CalendarActivity.editIndex).name.equalsIgnoreCase(CalendarMain.resources.getString(R.string.unfiled))) {
                    CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.CannotDeleteUnfiled));
                    break;
                }
                // The selection is saved before the name prompt opens, and the prompt's OK handler
                // receives code 4.
                CalendarActivity.saveCalendarSelection(CalendarActivity.activeInstance, true);
                final AlertDialog.Builder builder5 = new AlertDialog.Builder(CalendarActivity.activeInstance);
                final EditText editText4 = new EditText(CalendarActivity.activeInstance);
                builder5.setView(editText4);
                builder5.setTitle(CalendarMain.resources.getString(R.string.EnterCategoryName));
                builder5.setPositiveButton(CalendarMain.resources.getString(R.string.OK), new BraviVan.DialogClickHandler2(this, 4, editText4));
                builder5.setNegativeButton(CalendarMain.resources.getString(R.string.Cancel), new BraviVan.DialogClickListener(8, this));
                CalendarMain.showInputDialog(builder5, editText4);
                break;
            case 18:
                if (CalendarActivity.calendarTypes == null) {
                    CalendarActivity.calendarTypes = BraviVan.CalendarListAdapter.buildCalendarTypes();
                    CalendarActivity.editBackup = (BraviVan.CalendarEntry)CalendarActivity.calendarTypes.get(CalendarActivity.editIndex).clone();
                }
                // Commits the edit: checkbox states are read from the open edit dialog, while
                // colours and icon come from editBackup. The edit dialog must still be open here,
                // because its reference is read before the null check below.
                final BraviVan.CalendarEntry calendarEntry = CalendarActivity.calendarTypes.get(CalendarActivity.editIndex);
                calendarEntry.selected = ((CheckBox)CalendarActivity.editCalendarDialog.findViewById(R.id.EditCalendarSelected)).isChecked();
                calendarEntry.synced = ((CheckBox)CalendarActivity.editCalendarDialog.findViewById(R.id.EditCalendarSynced)).isChecked();
                calendarEntry.foreColor = CalendarActivity.editBackup.foreColor;
                // With linked colours, the background always copies the committed foreground and
                // ignores editBackup.backColor.
                if (AppSettings.isSettingOn(AppSettings.linkColorsSetting)) {
                    calendarEntry.backColor = calendarEntry.foreColor;
                }
                else {
                    calendarEntry.backColor = CalendarActivity.editBackup.backColor;
                }
                calendarEntry.iconIndex = CalendarActivity.editBackup.iconIndex;
                if (CalendarActivity.editCalendarDialog != null) {
                    CalendarActivity.editCalendarDialog.dismiss();
                    CalendarActivity.editCalendarDialog = null;
                }
                this.activity.showDialog(1);
                break;
            case 19:
                if (CalendarActivity.calendarTypes == null) {
                    CalendarActivity.calendarTypes = BraviVan.CalendarListAdapter.buildCalendarTypes();
                }
                // Names beginning with "A_" are skipped, so select-all (action 19) and select-none
                // (action 20) never change those entries.
                for (int i = 0; i < CalendarActivity.calendarTypes.size(); ++i) {
                    if (!CalendarActivity.calendarTypes.get(i).name.startsWith("A_")) {
                        CalendarActivity.calendarTypes.get(i).selected = true;
                    }
                }
                this.activity.showDialog(1);
                break;
            case 20:
                if (CalendarActivity.calendarTypes == null) {
                    CalendarActivity.calendarTypes = BraviVan.CalendarListAdapter.buildCalendarTypes();
                }
                for (int i = 0; i < CalendarActivity.calendarTypes.size(); ++i) {
                    if (!CalendarActivity.calendarTypes.get(i).name.startsWith("A_")) {
                        CalendarActivity.calendarTypes.get(i).selected = false;
                    }
                }
                // The no-categories warning appears only when handlingCalendars is false. It does
                // not stop the list from being redisplayed.
                if (!CalendarActivity.handlingCalendars) {
                    BraviVan.DialogHelper.showMessage(R.drawable.warningicon, CalendarActivity.activeInstance, CalendarMain.resources.getString(R.string.Warning), CalendarMain.resources.getString(R.string.NoCategoriesSelected));
                }
                this.activity.showDialog(1);
                break;
            case 21:
                // Requires exactly one selected entry. A second selected entry returns at once. No
                // selected entry shows the same toast and ends the branch, so dialog 1 is not
                // redisplayed in either case.
                int selectedIndex = -1;
                for (int i = 0; i < CalendarActivity.calendarTypes.size(); ++i) {
                    if (CalendarActivity.calendarTypes.get(i).selected) {
                        if (selectedIndex >= 0) {
                            CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.SelectOneItem));
                            return;
                        }
                        selectedIndex = i;
                    }
                }
                if (selectedIndex < 0) {
                    CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.SelectOneItem));
                    break;
                }
                // Uses the same CalendarUtils and CategoryTable calls as action 16, on the chosen
                // entry's name. A non-null message is shown as a warning; null counts as deleted.
                final String categoryUsageMessage2 = CalendarUtils.categoryUsageMessage(CategoryTable.addCategory(-1, CalendarActivity.calendarTypes.get(selectedIndex).name));
                if (categoryUsageMessage2 != null) {
                    BraviVan.DialogHelper.showMessage(R.drawable.warningicon, CalendarActivity.activeInstance, CalendarMain.resources.getString(R.string.CategoryInUse), categoryUsageMessage2);
                }
                else {
                    CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.CategoryDeleted));
                }
                this.activity.showDialog(1);
                break;
            case 22:
                // Without handlingCalendars, this button only asks for a category name, with
                // handler code 5. The export below runs only when handlingCalendars is true.
                if (!CalendarActivity.handlingCalendars) {
                    final AlertDialog.Builder builder6 = new AlertDialog.Builder(CalendarActivity.activeInstance);
                    final EditText editText5 = new EditText(CalendarActivity.activeInstance);
                    builder6.setView(editText5);
                    builder6.setTitle(CalendarMain.resources.getString(R.string.EnterCategoryName));
                    builder6.setPositiveButton(CalendarMain.resources.getString(R.string.OK), new BraviVan.DialogClickHandler2(this, 5, editText5));
                    builder6.setNegativeButton(CalendarMain.resources.getString(R.string.Cancel), new BraviVan.DialogClickListener(9, this));
                    CalendarMain.showInputDialog(builder6, editText5);
                    break;
                }
                final String stringSetting = AppSettings.getStringSetting(AppSettings.calendarNameSetting);
                File file = null;
                // Builds the path dataDirName + "PimlicalCalendars" + separator + name + ".dat".
                // This happens only when the export setting is on and the calendar-name setting is
                // non-empty; otherwise file stays null.
                if (AppSettings.isSettingOn(AppSettings.exportFileSetting) && stringSetting.length() > 0) {
                    final StringBuilder sb2 = new StringBuilder();
                    file = new File(BraviVan.StringHelpers.appendThreeStrings(sb2.append(AppSettings.dataDirName).append("PimlicalCalendars"), CalendarUtils.pathSeparator, stringSetting, ".dat"));
                }
                if (RecordStore.calendarNames != null) {
                    for (int i = 0; i < RecordStore.calendarNames.length; ++i) {
                        // Each calendar whose hiddenCalendars flag is set gets a toast naming it
                        // and is then exported. The loop uses the length of calendarNames, so
                        // hiddenCalendars must be at least as long.
                        if (RecordStore.hiddenCalendars[i]) {
                            final StringBuilder sb3 = new StringBuilder();
                            BraviVan.StringHelpers.appendResAndString(CalendarMain.resources, R.string.CalendarsExporting, sb3, " ");
                            CalendarMain.showToastMessage(sb3.append(RecordStore.calendarNames[i]).toString());
                            CalendarUtils.exportIcs(RecordStore.calendarNames[i]);
                        }
                    }
                }
                // The named calendar is exported only if its .dat file already exists as a regular
                // file. The closing toast appears whether or not anything was exported.
                if (file != null && file.isFile()) {
                    CalendarUtils.exportIcs(stringSetting);
                }
                CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.CalendarsExported));
                this.activity.showDialog(1);
                break;
            case 23:
                // With no calendar file, the user is asked whether to import into a local
                // calendar, and DialogChoiceListener handles the answer. Otherwise contacts are
                // imported directly. In both cases dialog 1 is requested straight away.
                if (!CalendarUtils.calendarFileExists()) {
                    final AlertDialog.Builder builder7 = new AlertDialog.Builder(CalendarActivity.activeInstance);
                    builder7.setTitle(CalendarMain.resources.getString(R.string.Warning));
                    builder7.setMessage(CalendarMain.resources.getString(R.string.ImportToLocalCalendar));
                    builder7.setPositiveButton(CalendarMain.resources.getString(R.string.Yes), new DialogChoiceListener(0));
                    builder7.setNegativeButton(CalendarMain.resources.getString(R.string.No), new DialogChoiceListener(1));
                    builder7.create().show();
                }
                else {
                    CalendarUtils.importContacts();
                }
                this.activity.showDialog(1);
                break;
            case 24:
                // The activity result is RESULT_OK (-1) when saving the selection reports success
                // and RESULT_CANCELED (0) otherwise. Open dialogs are dismissed before finish so
                // none outlive the activity.
                final boolean saveCalendarSelection = CalendarActivity.saveCalendarSelection(CalendarActivity.activeInstance, false);
                RecordStore.pendingExport = false;
                CalendarActivity.lastCreated.setResult(saveCalendarSelection ? -1 : 0);
                CalendarActivity.dismissDialogs();
                this.activity.finish();
                break;
            case 25:
                if (CalendarActivity.calendarDialog != null) {
                    CalendarActivity.calendarDialog.dismiss();
                    CalendarActivity.calendarDialog = null;
                }
                final AlertDialog.Builder builder8 = new AlertDialog.Builder(CalendarActivity.activeInstance);
                final EditText editText6 = new EditText(CalendarActivity.activeInstance);
                builder8.setView(editText6);
                CalendarActivity.pendingFlag = false;
                // pendingFlag becomes true if any calendar is hidden. The prompt is then titled
                // for a local calendar and pre-filled with the saved calendar name. Otherwise it
                // asks for a new calendar with an empty field. A null array leaves the flag false.
                if (RecordStore.hiddenCalendars != null) {
                    for (int i = 0; i < RecordStore.hiddenCalendars.length; ++i) {
                        if (RecordStore.hiddenCalendars[i]) {
                            CalendarActivity.pendingFlag = true;
                            break;
                        }
                    }
                }
                if (CalendarActivity.pendingFlag) {
                    builder8.setTitle(CalendarMain.resources.getString(R.string.CreateLocalCalendar));
                    editText6.setText(AppSettings.getStringSetting(AppSettings.calendarNameSetting));
                }
                else {
                    builder8.setTitle(CalendarMain.resources.getString(R.string.CreateNewLocalCalendar));
                    editText6.setText("");
                }
                builder8.setPositiveButton(CalendarMain.resources.getString(R.string.OK), new BraviVan.DialogClickHandler2(this, 6, editText6));
                builder8.setNegativeButton(CalendarMain.resources.getString(R.string.Cancel), new BraviVan.DialogClickListener(10, this));
                CalendarMain.showInputDialog(builder8, editText6);
                break;
            case 26:
                // Clears the search text before moving to the previous page; action 27 does the
                // same for the next page. Neither bounds-checks the page number here, so limits
                // rest on showIconPage.
                CalendarMain.lastDescription = "";
                this.activity.showIconPage(CalendarActivity.iconPage - 1);
                break;
            case 27:
                CalendarMain.lastDescription = "";
                this.activity.showIconPage(CalendarActivity.iconPage + 1);
                break;
            case 28:
                CalendarActivity.enabledFlag = false;
                if (CalendarActivity.colorDialog != null) {
                    CalendarActivity.colorDialog.dismiss();
                    CalendarActivity.colorDialog = null;
                }
                // A foreground that is unset or opaque black is stored as null rather than as a
                // colour.
                if (CalendarActivity.foreColor != null && CalendarActivity.foreColor != -16777216) {
                    CalendarActivity.editBackup.foreColor = CalendarActivity.foreColor;
                }
                else {
                    CalendarActivity.editBackup.foreColor = null;
                }
                this.activity.showDialog(28);
                break;
            default:
                // Icon search: the field is trimmed and lower-cased, so "  Star " becomes "star".
                // The keyboard is hidden and the results restart at page 1.
                CalendarMain.lastDescription = ((EditText)CalendarActivity.iconDialog.findViewById(R.id.IconFindText)).getText().toString().trim().toLowerCase();
                CalendarMain.hideKeyboard(CalendarActivity.lastCreated);
                CalendarMain.iconPage = 1;
                this.activity.showIconPage(1);
                break;
        }
    }
}

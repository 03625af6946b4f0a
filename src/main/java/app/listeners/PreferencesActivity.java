/*
 * Handles clicks from the buttons of the preferences, color, help, quick-entry and query dialogs,
 * with the action code given at construction choosing one branch of onClick. Most branches work
 * through static state on CalendarMain: the open dialog references, the colors picked so far, the
 * record being filtered, and the colorCallback and queryCallback codes. That state must be set by
 * whoever opened the dialog before its buttons are clicked. When a branch closes a dialog it
 * dismisses it and then sets the static reference to null, so later null checks see it as gone.
 * Codes 0 to 28 each have their own case, and any higher code closes the query dialog and then
 * dispatches on queryCallback.
 */
package app.listeners;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.DstRule;
import BraviVan.StringHelpers;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

import java.util.ArrayList;

/**
 * A View.OnClickListener that holds a fixed action code and the main activity. The clicked view
 * matters only in a few branches: action 25 uses its id to find which color was picked, and
 * actions 23 and 24 disable the clicked button itself.
 */
public final class PreferencesActivity implements View.OnClickListener
{
    /**
     * The main activity, used to show, remove and dismiss its managed dialogs, to open records for
     * editing and to delete records; action 18 also uses it to reach the clipboard service.
     */
    public final CalendarMain activity;
    /**
     * Selects the branch of onClick and never changes after construction. Values 0 to 28 have
     * their own cases, and any other value, for example 29, goes to the default branch that
     * confirms a query.
     */
    public final int action;

    /**
     * Only stores the two arguments; nothing is checked here, so a null activity shows up only
     * later, in branches that call through it.
     */
    public PreferencesActivity(final CalendarMain activity, final int action)
    {
        super();
        this.action = action;
        this.activity = activity;
    }

    /**
     * Every branch reads static fields of CalendarMain, so the dialog that owns the clicked button
     * must already have filled the fields its branch uses. For example, colorDialog must be open
     * for actions 23 to 25, and quickEntryDialog for 26 and 27.
     */
    @Override
    public final void onClick(final View buttonView)
    {
        // Black and white are the default foreground and background. Actions 23 and 24 assign
        // them, and action 25 compares a newly picked color against them to decide whether to show
        // the "default" label.
        Integer foreColor = Color.BLACK;
        Integer backColor = Color.WHITE;
        // A local copy of the field, which the switch below reads.
        int action = this.action;
        int count;
        int count2;
        int count3;
        ArrayList items2;
        // Read on every click, but used only by action 25 to find the clicked color button in
        // colorButtonIds.
        int buttonID = buttonView.getId();
        CheckBox checkBox1, checkBox2, checkBox3, checkBox4;
        // Actions 0 to 5 open settings pages, 6 to 11 handle closing, backup, restore, reset and
        // dialog 35, 12 to 18 handle help and support, 19 applies font presets, 20 to 25 drive the
        // color dialog, 26 to 28 drive quick entry, and higher codes confirm queries.
        switch (action)
        {
            case 0:
            // The empty second argument is passed the same way for each of the six settings pages.
            // Each page gets its own layout id plus a title and a second string from resources.
            AppSettings.openSettingsPage(R.id.CommandsFunctions, "", CalendarMain.resources.getString
                    (R.string.commands_functions), CalendarMain.resources.getString(R.string.commands_functions2));
            break;

            case 1:
            // Timezone data is reloaded only when timezone support is switched on. In that case
            // the cached world zones and DST rules are cleared first and the user sees a toast
            // that the timezone file is being reread.
            if (AppSettings.isOptionEnabled(AppSettings.timezoneSupportFlag))
            {
                DateType.worldZones = null;
                DstRule.rules = null;
                DateType.reloadTimezones(CalendarMain.appContext, false, false);
                CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.RereadingWorldtimezonesFile));
            }
            // The date and time page opens whether or not the timezone reload above ran.
            AppSettings.openSettingsPage(R.id.DateTimeItems, "", CalendarMain.resources.getString(R.string.date_time_settings), CalendarMain.resources.getString(R.string.date_time_settings2));
            break;

            case 2:
            // The colors, memos, contacts and system pages pass the same resource string as both
            // title and second text, unlike the commands and date/time pages.
            AppSettings.openSettingsPage(R.id.PrefColors, "", CalendarMain.resources.getString(R.string.colors), CalendarMain.resources.getString(R.string.colors));
            break;

            case 3:
            AppSettings.openSettingsPage(R.id.PrefMemos, "", CalendarMain.resources.getString(R.string.memos), CalendarMain.resources.getString(R.string.memos));
            break;

            case 4:
            AppSettings.openSettingsPage(R.id.PrefContacts, "", CalendarMain.resources.getString(R.string.contacts), CalendarMain.resources.getString(R.string.contacts));
            break;

            case 5:
            AppSettings.openSettingsPage(R.id.SystemItems, "", CalendarMain.resources.getString(R.string.system_settings), CalendarMain.resources.getString(R.string.system_settings));
            break;

            case 6:
            // Close preferences, checking required system permissions
            activity.dismissPendingDialog();
            // Alarms are reviewed and the floating advance alarm is set before any permission
            // dialog appears. Both steps therefore run even if the user later declines a
            // permission.
            CalendarUtils.triggerAlarmReview(CalendarMain.appContext);
            CalendarUtils.setFloatingAdvanceAlarm(CalendarMain.appContext);
            // Warn if timezone support is not enabled
            if (!AppSettings.isOptionEnabled(AppSettings.timezoneSupportFlag))
            {
                // The warning is raised when timezone support is off, and closing preferences goes
                // on regardless.
                final Context context = CalendarMain.appContext;
                final String title = CalendarMain.resources.getString(R.string.Warning);
                final String message = CalendarMain.resources.getString(R.string.TimezoneSupportWarning);
                BraviVan.DialogHelper.showWarning(R.drawable.warningicon, context, title, message);
            }

            // Request OVERLAY permission, for Android 10 and up
            if ((AppSettings.isDefined(AppSettings.overlayFlagValue)) && !AppSettings.isOptionEnabled(AppSettings.overlayFlagValue))
            {
                // Devices below API level 29 (Q) count as permitted without asking. From 29 up,
                // Settings.canDrawOverlays decides, so on a device at level 30 that has not
                // granted overlay the dialog below appears.
                int apiLevel = Build.VERSION.SDK_INT;
                boolean overlayPermitted = ((apiLevel < android.os.Build.VERSION_CODES.Q) || Settings.canDrawOverlays(CalendarMain.appContext));
                if (!overlayPermitted)
                {
                    // If not, form up UI elements
                    final AlertDialog.Builder overlayDlg = new AlertDialog.Builder(CalendarMain.appContext);
                    overlayDlg.setTitle(CalendarMain.resources.getString(R.string.AndroidSystemPermissions));
                    overlayDlg.setMessage(CalendarMain.resources.getString(R.string.OverlayWarning));
                    overlayDlg.setIcon(R.drawable.warningicon);
                    // Code 0 tells SettingsDialogClickListener that the OK came from the overlay
                    // dialog; the battery and exact-alarm dialogs below use codes 1 to 4.
                    final SettingsDialogClickListener overlayClick = new SettingsDialogClickListener(this, 0);
                    overlayDlg.setPositiveButton(CalendarMain.resources.getString(R.string.OK), overlayClick);
                    final AlertDialog alertDialog = overlayDlg.create();
                    // show() does not wait for the user. The battery and exact-alarm checks below
                    // run straight away, so one click can open up to three permission dialogs at
                    // once.
                    alertDialog.show();
                }
            }

            if (Build.VERSION.SDK_INT >= 28) // SDK level 28 = PIE
            {
                // The battery check and the exact-alarm check both sit inside this API-28 block,
                // so neither runs on older devices.
                final PowerManager powerManager = (PowerManager) CalendarMain.appContext.getSystemService(Context.POWER_SERVICE);
                // If the package is already exempt from battery optimizations, no dialog is shown
                // and the code moves on to the exact-alarm check.
                if (!powerManager.isIgnoringBatteryOptimizations(CalendarMain.appContext.getPackageName()))
                {
                    final AlertDialog.Builder batteryDlg = new AlertDialog.Builder(CalendarMain.appContext);
                    batteryDlg.setTitle(CalendarMain.resources.getString(R.string.AndroidSystemPermissions));
                    batteryDlg.setMessage(CalendarMain.resources.getString(R.string.BatteryOptimizationRequest));
                    batteryDlg.setIcon(R.drawable.warningicon);
                    // OK sends code 1 and Cancel sends code 2 to SettingsDialogClickListener, so
                    // the listener can tell the two answers apart.
                    final SettingsDialogClickListener batteryClick = new SettingsDialogClickListener(this, 1);
                    batteryDlg.setPositiveButton(CalendarMain.resources.getString(R.string.OK), batteryClick);
                    final SettingsDialogClickListener batteryClick2 = new SettingsDialogClickListener(this, 2);
                    batteryDlg.setNegativeButton(CalendarMain.resources.getString(R.string.Cancel), batteryClick2);
                    final AlertDialog alertDialog = batteryDlg.create();
                    alertDialog.show();
                }

                // Exact Alarm  permission, for Android 12 and up
                final AlarmManager mgr = (AlarmManager) CalendarMain.appContext.getSystemService(Context.ALARM_SERVICE);
                // canScheduleExactAlarms exists only from API 31. The && stops evaluation on
                // levels 28 to 30, so the method is never called there.
                if ((Build.VERSION.SDK_INT >= 31) && !mgr.canScheduleExactAlarms())
                {
                    // If not, form up UI elements
                    final AlertDialog.Builder ExactAlarmDialog = new AlertDialog.Builder(CalendarMain.appContext);
                    ExactAlarmDialog.setTitle(CalendarMain.resources.getString(R.string.AndroidSystemPermissions));
                    ExactAlarmDialog.setMessage(CalendarMain.resources.getString(R.string.ExactAlarmWarning));
                    ExactAlarmDialog.setIcon(R.drawable.warningicon);
                    // Codes 3 and 4 mark OK and Cancel of the exact-alarm dialog for
                    // SettingsDialogClickListener.
                    final SettingsDialogClickListener ExactAlarmClick = new SettingsDialogClickListener(this, 3);
                    ExactAlarmDialog.setPositiveButton(CalendarMain.resources.getString(R.string.OK), ExactAlarmClick);
                    final SettingsDialogClickListener ExactAlarmClick2 = new SettingsDialogClickListener(this, 4);
                    ExactAlarmDialog.setNegativeButton(CalendarMain.resources.getString(R.string.Cancel), ExactAlarmClick2);
                    final AlertDialog alertDialog = ExactAlarmDialog.create();
                    alertDialog.show();
                }
            }

            // This runs right after the permission dialogs are shown, without waiting for answers,
            // because none of those dialogs blocks.
            CalendarMain.resetObsoletePreferences(CalendarMain.appContext);
            // removeDialog(2) drops the activity's managed dialog with id 2, so the next
            // showDialog(2) builds it fresh instead of reusing the closed one. Clearing the static
            // reference keeps later null checks accurate.
            if (CalendarMain.preferencesDialog != null)
            {
                CalendarMain.preferencesDialog.dismiss();
                CalendarMain.preferencesDialog = null;
                activity.removeDialog(2);
            }
            break;

            case 7:
            // Close preferences dialog
            if (CalendarMain.preferencesDialog != null)
            {
                // The same close sequence as in action 6, but with no alarm work and no permission
                // checks.
                CalendarMain.preferencesDialog.dismiss();
                CalendarMain.preferencesDialog = null;
                activity.removeDialog(2);
            }
            break;

            case 8:
            // Backup Settings
            CalendarUtils.backupPreferences(CalendarMain.appContext, true);
            // The toast follows the backup call directly, with no check of any result in this
            // method.
            CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.FileBackedUp));
            break;

            case 9:
            // Restore Settings
            String[] backups = null;
            // backups starts as null and is grown by appendToArray, first with nine names built by
            // appendInt from "bk" and the counts 1 to 9, then with the fixed suffixes "bkw" and
            // "bkm".
            for (count = 1; count <= 9; count++)
                backups = AppSettings.appendToArray(StringHelpers.appendInt("bk", count), backups);
            for (final String suffix : new String[]{"bkw", "bkm"})
                backups = AppSettings.appendToArray(suffix, backups);
            // If the list is non-empty, editor 22 opens with it as choices; the -1, false and
            // three nulls are the remaining editor arguments. Otherwise the user is told no
            // backups are available.
            if (backups.length > 0)
                CalendarMain.mainInstance.launchEditor(22,
                        CalendarMain.resources.getString(R.string.SelectBackup), backups, -1, false, null, null, null);
            else
                CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.NoBackupsAvailable));
            break;

            case 10:
            // Reset Preferences to Default
            AlertDialog.Builder dialog1 = new AlertDialog.Builder(CalendarMain.appContext);

            // dialog1 is built on the application context, like the permission dialogs.
            dialog1.setTitle(CalendarMain.resources.getString(R.string.SelectItemsToReset));
            // listItems and checkedItems are static so the MultiChoiceListener and
            // PreferencesRestoreListener created here can read the user's choices. The dialog writes each
            // toggle back into checkedItems, and all six entries start unchecked.
            CalendarMain.listItems = new String[6];
            // The six labels come from resources in a fixed order. Index i of listItems matches
            // index i of checkedItems, and the reset listeners read the choices by those indexes.
            CalendarMain.listItems[0] = CalendarMain.resources.getString(R.string.restoreFileListItem1);
            CalendarMain.listItems[1] = CalendarMain.resources.getString(R.string.restoreFileListItem2);
            CalendarMain.listItems[2] = CalendarMain.resources.getString(R.string.restoreFileListItem3);
            CalendarMain.listItems[3] = CalendarMain.resources.getString(R.string.restoreFileListItem4);
            CalendarMain.listItems[4] = CalendarMain.resources.getString(R.string.restoreFileListItem5);
            CalendarMain.listItems[5] =CalendarMain.resources.getString(R.string.restoreFileListItem6);

            // checkedItems is sized from listItems, so adding a seventh label only needs a new
            // array entry above. The loop then clears each flag.
            CalendarMain.checkedItems = new boolean[CalendarMain.listItems.length];
            for (int i = 0; i< CalendarMain.listItems.length; i++)
                CalendarMain.checkedItems[i] = false;
            // MultiChoiceListener gets code 1 and this listener, and it is this listener that
            // writes the user's toggles back into CalendarMain.checkedItems.
            dialog1.setMultiChoiceItems(CalendarMain.listItems, CalendarMain.checkedItems, new BraviVan.MultiChoiceListener(1, this));

            // PreferencesRestoreListener code 0 carries out the reset and code 1 cancels it; both
            // read the shared checkedItems state.
            dialog1.setPositiveButton(CalendarMain.resources.getString(R.string.reset_button),
                new PreferencesRestoreListener(this, 0));
            dialog1.setNegativeButton(CalendarMain.resources.getString(R.string.Cancel), 
            	new PreferencesRestoreListener(this, 1));
            // The built dialog is kept in CalendarMain.multiChoiceDialog so other code can reach
            // it after this method returns.
            CalendarMain.multiChoiceDialog = dialog1.create();
            CalendarMain.multiChoiceDialog.show();
            
            // The preferences dialog closes only after the reset dialog is already showing, with
            // the same dismiss, null and removeDialog(2) sequence as in action 6.
            if (CalendarMain.preferencesDialog != null)
            {
                CalendarMain.preferencesDialog.dismiss();
                CalendarMain.preferencesDialog = null;
                activity.removeDialog(2);
            }
            break;

            case 11:
            // Any pending dialog is dismissed first, so managed dialog 35 does not open on top of
            // it.
            activity.dismissPendingDialog();
            activity.showDialog(35);
            break;

            // Opens a fixed image address through RecordStore.openUrl; action 13 does the same
            // with a second image.
            case 12:
            // Screen Gesture Image
            RecordStore.openUrl(CalendarMain.appContext,"http://www.calendarapp.example/screengesturesimage.png");
            break;

            case 13:
            // Screen Taps Image
            RecordStore.openUrl(CalendarMain.appContext,"http://www.calendarapp.example/screentapsimage.png");
            break;

            case 14:
            // Help
            final String helpUrl = "https://www.calendarapp.example/AndroidHelp/AndroidHelpFiles_"
                    + CalendarUtils.resolveCurrentLanguageCode(18, "en") + ".html";
            RecordStore.openUrl(CalendarMain.appContext,helpUrl);
            // Actions 14 to 16 dismiss helpDialog without a null check, so the help dialog must be
            // open when these buttons are clicked. The static reference is kept after dismissal
            // here.
            CalendarMain.helpDialog.dismiss();
            break;

            case 15:
            // User Guide
            RecordStore.openUrl(CalendarMain.appContext,"https://www.calendarapp.example/searchpamanual.html#GSManual");
            // Opens the user guide at a fixed address, then closes the help dialog.
            CalendarMain.helpDialog.dismiss();
            break;

            case 16:
            // FAQ
            RecordStore.openUrl(CalendarMain.appContext,"https://www.calendarapp.example/androidfaq.html");
            // Opens the FAQ page, then closes the help dialog in the same way as actions 14 and
            // 15.
            CalendarMain.helpDialog.dismiss();
            break;

            case 17:
            // Email Support Information
            String[] groups = {" Error Files", " Log Files", " Preference Files"};
            ArrayList specialApps =  new ArrayList();

            AlertDialog.Builder dialog4 = new AlertDialog.Builder(CalendarMain.appContext);

            dialog4.setTitle("Select File Attachments");
            boolean[] checkedItemList = new boolean[groups.length];
            // When at least one ".error" file exists, group 0 starts checked and index 0 is put in
            // specialApps beforehand, so the list matches the checkbox. With no error files, all
            // three groups start unchecked and the list is empty.
            if (CalendarUtils.countIconFiles(".error") > 0)
            {
                checkedItemList[0] = true;
                specialApps.add(Integer.valueOf(0));
            }
            // AttachmentChoiceListener and DialogClickHandler2 (code 10) get the same specialApps
            // list. Toggles made through the first are what the Send handler receives.
            DialogInterface.OnMultiChoiceClickListener listener = new AttachmentChoiceListener(this,  0, specialApps);
            DialogInterface.OnClickListener OKListener = new BraviVan.DialogClickHandler2(this, 10,  specialApps);
            // Send goes to DialogClickHandler2, and Cancel goes to a DialogClickListener with code
            // 15 and this listener.
            dialog4.setMultiChoiceItems(groups, checkedItemList, listener)
                .setPositiveButton("Send", OKListener).setNegativeButton("Cancel", new BraviVan.DialogClickListener(15, this));
            // The dialog is not stored anywhere; only its listeners keep working after this method
            // returns.
            dialog4.create().show();
            break;

            case 18:
            // The nested concatPair calls join, in order, the diagnostics report, a newline and
            // attachment reminder, the request to describe the issue and expertise level, and a
            // separator line of equals signs. The innermost pair is joined first.
            String output = StringHelpers.concatPair(StringHelpers.concatPair(StringHelpers.concatPair(CalendarMain.buildDiagnosticsReport(CalendarMain.appContext), "\n" +
                                        "Remember to attach any new error files (files in Pimlical folder with .Error Extension)\n"
                    ), "\nDescribe (in English), the Support Issue " +
                    "AND your expertise level (" + "Novice, " + "Intermediate, " + "Expert)\n"), "=====================================\n");
            // The clipboard is taken from the activity. The text replaces the primary clip under
            // the label "Tech Info", and a toast confirms the copy.
            ClipboardManager myClipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            myClipboard.setPrimaryClip(ClipData.newPlainText("Tech Info", output));
            CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.InfoCopied));
            break;

            case 19:
            // Apply font defaults for the selected screen size
            checkBox1 = (CheckBox) CalendarMain.helpDialog.findViewById(R.id.SmallFontCheckBox);
            // The four size checkboxes are looked up in helpDialog, so action 19 needs that dialog
            // to be open even when no size is chosen.
            checkBox2 = (CheckBox) CalendarMain.helpDialog.findViewById(R.id.NormalFontCheckBox);
            checkBox3 = (CheckBox) CalendarMain.helpDialog.findViewById(R.id.LargeFontCheckBox);
            checkBox4 = (CheckBox) CalendarMain.helpDialog.findViewById(R.id.HugeFontCheckBox);
            // The presets are applied only when the small checkbox is visible. Even then exactly
            // one box must be checked; for example, with small and large both checked no branch
            // matches and no setting changes.
            if (checkBox1.isShown())
            {
                // Each branch requires its own box checked and the other three clear, so at most
                // one preset runs per click.
                if (checkBox1.isChecked() && ! checkBox2.isChecked() && ! checkBox3.isChecked() && !checkBox4.isChecked())
                {
                    // Set defaults for Small Screen
                    Context context = CalendarMain.appContext;
                    context.getApplicationContext().getResources();
                    // valueType, valuePrefix and dialogText are static fields on AppSettings.
                    // prepareSetting takes only the context and a value, so the key it works on is
                    // the dialogText set just before each call.
                    AppSettings.valueType = "(String)";
                    AppSettings.valuePrefix = "";
                    AppSettings.dialogText = "DisplayTemplateScaleFactor";
                    // Each setting follows the same three steps: set dialogText to the key, call
                    // prepareSetting with the value, then persistSetting with the key and value.
                    // The small preset sets the scale factor to 60.
                    AppSettings.prepareSetting(context, "60");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "60");

                    AppSettings.dialogText = "DayViewbannerFont";
                    // Font values are written as face, style and size joined by hyphens; here the
                    // face is Sans Serif, the style Bold and the size 12.
                    AppSettings.prepareSetting(context,"Sans Serif-Bold-12");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Bold-12");

                    AppSettings.dialogText = "DayPlusViewBannerFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Bold-9");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Bold-9");

                    AppSettings.dialogText = "DefaultReferenceFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Plain-10");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Plain-10");

                    AppSettings.dialogText = "NoteFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Plain-9");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Plain-9");

                    AppSettings.dialogText = "MonthHeaderFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Bold-14");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Bold-14");

                    AppSettings.dialogText = "ListHeaderFont";
                    AppSettings.prepareSetting(context,"Sans Serif-BoldItalic-12");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-BoldItalic-12");

                    AppSettings.dialogText = "DayViewFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Plain-10");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Plain-10");

                    AppSettings.dialogText = "MultiDayViewFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Plain-9");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Plain-9");

                    AppSettings.dialogText = "WeekViewFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Plain-9");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Plain-9");

                    AppSettings.dialogText = "MonthViewFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Plain-8");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Plain-8");

                    AppSettings.dialogText = "MultiMonthViewFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Plain-9");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Plain-9");

                    AppSettings.dialogText = "WeekViewDayScreenFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Bold-14");
                    // persistSetting is given its own value argument, so the stored value comes
                    // from this call rather than from the value passed to prepareSetting.
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Bold-10");

                    AppSettings.dialogText = "MonthViewDayScreenFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Plain-14");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Plain-10");

                    AppSettings.dialogText = "ListViewFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Plain-10");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Plain-10");

                    AppSettings.dialogText = "DetailsScreenFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Plain-12");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Plain-12");
                    
                    AppSettings.dialogText = "TimeScreenFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Bold-10");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Bold-10");

                    AppSettings.dialogText = "DescriptionFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Bold-7");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Bold-7");

                    AppSettings.dialogText = "DialogFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Plain-6");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Plain-6");

                    AppSettings.dialogText = "EventListTimeFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Bold-8");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Bold-8");

                    AppSettings.dialogText = "EventListDescriptionFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Bold-10");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Bold-10");

                    AppSettings.dialogText = "DatePickerFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Bold-12");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Bold-12");

                    AppSettings.dialogText = "TimePickerFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Bold-12");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Bold-12");

                    AppSettings.dialogText = "SelectionListIconSize";
                    // The last two keys take plain numbers rather than font strings; they are the
                    // list icon and status icon sizes.
                    AppSettings.prepareSetting(context,"13");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "13");

                    AppSettings.dialogText = "SelectionListIconStatusSize";
                    AppSettings.prepareSetting(context,"13");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "20");
                }
                else if (checkBox2.isChecked() && !checkBox1.isChecked() && !checkBox3.isChecked() && !checkBox4.isChecked())
                {
                    // Set default for Medium Screen
                    Context context = CalendarMain.appContext;
                    // The medium preset writes the same 25 keys as the small one, starting from a
                    // scale factor of 100 and a 30-point bold day view banner.
                    context.getApplicationContext().getResources();
                    AppSettings.valueType = "(String)";
                    AppSettings.valuePrefix = "";
                    AppSettings.dialogText = "DisplayTemplateScaleFactor";
                    // A scale factor of 100 here, against 60 for small, 250 for large and 350 for
                    // huge.
                    AppSettings.prepareSetting(context, "100");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "100");

                    AppSettings.dialogText = "DayViewbannerFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Bold-30");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Bold-30");

                    AppSettings.dialogText = "DayPlusViewBannerFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Bold-22");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Bold-22");

                    AppSettings.dialogText = "DefaultReferenceFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Plain-24");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Plain-24");

                    AppSettings.dialogText = "NoteFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Plain-22");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Plain-22");

                    AppSettings.dialogText = "MonthHeaderFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Bold-36");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Bold-36");

                    AppSettings.dialogText = "ListHeaderFont";
                    AppSettings.prepareSetting(context,"Sans Serif-BoldItalic-30");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-BoldItalic-30");

                    AppSettings.dialogText = "DayViewFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Plain-24");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Plain-24");

                    AppSettings.dialogText = "MultiDayViewFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Plain-22");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Plain-22");

                    AppSettings.dialogText = "WeekViewFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Plain-22");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Plain-22");

                    AppSettings.dialogText = "MonthViewFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Plain-18");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Plain-18");

                    AppSettings.dialogText = "MultiMonthViewFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Plain-22");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Plain-22");

                    AppSettings.dialogText = "WeekViewDayScreenFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Bold-32");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Bold-32");

                    AppSettings.dialogText = "MonthViewDayScreenFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Plain-18");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Plain-18");

                    AppSettings.dialogText = "ListViewFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Plain-24");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Plain-24");

                    AppSettings.dialogText = "DetailsScreenFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Plain-28");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Plain-28");

                    AppSettings.dialogText = "TimeScreenFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Bold-24");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Bold-24");

                    AppSettings.dialogText = "DescriptionFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Bold-16");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Bold-16");

                    AppSettings.dialogText = "DialogFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Plain-12");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Plain-12");

                    AppSettings.dialogText = "EventListTimeFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Bold-20");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Bold-20");

                    AppSettings.dialogText = "EventListDescriptionFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Bold-24");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Bold-24");

                    AppSettings.dialogText = "DatePickerFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Bold-20");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Bold-20");

                    AppSettings.dialogText = "TimePickerFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Bold-20");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Bold-20");

                    AppSettings.dialogText = "SelectionListIconSize";
                    AppSettings.prepareSetting(context,"32");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "32");

                    AppSettings.dialogText = "SelectionListIconStatusSize";
                    AppSettings.prepareSetting(context,"32");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "32");

                }
                else if (checkBox3.isChecked() && !checkBox2.isChecked() && !checkBox1.isChecked() && !checkBox4.isChecked())
                {
                    // Set default for Large Screen
                    Context context = CalendarMain.appContext;
                    // The large preset writes the same keys again, with a scale factor of 250 and
                    // larger font sizes, such as an 80-point day view banner.
                    context.getApplicationContext().getResources();
                    AppSettings.valueType = "(String)";
                    AppSettings.valuePrefix = "";
                    AppSettings.dialogText = "DisplayTemplateScaleFactor";
                    AppSettings.prepareSetting(context, "250");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "250");

                    AppSettings.dialogText = "DayViewbannerFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Bold-80");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Bold-80");

                    AppSettings.dialogText = "DayPlusViewBannerFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Bold-36");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Bold-36");

                    AppSettings.dialogText = "DefaultReferenceFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Plain-54");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Plain-54");

                    AppSettings.dialogText = "NoteFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Plain-18");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Plain-18");

                    AppSettings.dialogText = "MonthHeaderFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Bold-60");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Bold-60");

                    AppSettings.dialogText = "ListHeaderFont";
                    AppSettings.prepareSetting(context,"Sans Serif-BoldItalic-60");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-BoldItalic-60");

                    AppSettings.dialogText = "DayViewFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Plain-68");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Plain-68");

                    AppSettings.dialogText = "MultiDayViewFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Plain-42");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Plain-42");

                    AppSettings.dialogText = "WeekViewFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Plain-40");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Plain-40");

                    AppSettings.dialogText = "MonthViewFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Plain-32");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Plain-32");

                    AppSettings.dialogText = "MultiMonthViewFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Plain-24");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Plain-24");

                    AppSettings.dialogText = "WeekViewDayScreenFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Bold-54");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Bold-54");

                    AppSettings.dialogText = "MonthViewDayScreenFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Plain-48");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Plain-48");

                    AppSettings.dialogText = "ListViewFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Plain-84");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Plain-84");

                    AppSettings.dialogText = "DetailsScreenFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Plain-48");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Plain-48");

                    AppSettings.dialogText = "TimeScreenFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Bold-48");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Bold-48");

                    AppSettings.dialogText = "DescriptionFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Bold-20");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Bold-20");

                    AppSettings.dialogText = "DialogFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Plain-20");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Plain-20");

                    AppSettings.dialogText = "EventListTimeFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Bold-14");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Bold-14");

                    AppSettings.dialogText = "EventListDescriptionFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Bold-16");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Bold-16");

                    AppSettings.dialogText = "DatePickerFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Bold-14");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Bold-14");

                    AppSettings.dialogText = "TimePickerFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Bold-14");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Bold-14");

                    AppSettings.dialogText = "SelectionListIconSize";
                    // The large icon sizes are 105 and 160, against 32 and 32 for medium.
                    AppSettings.prepareSetting(context,"105");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "105");

                    AppSettings.dialogText = "SelectionListIconStatusSize";
                    AppSettings.prepareSetting(context,"160");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "160");

                }
                else if (checkBox4.isChecked() && !checkBox2.isChecked() && !checkBox1.isChecked() && !checkBox3.isChecked())
                {
                    // Set default for Huge Screen
                    Context context = CalendarMain.appContext;
                    // The huge preset writes the same keys once more, with the largest scale
                    // factor of 350 and, for example, a 100-point day view banner and list view
                    // font.
                    context.getApplicationContext().getResources();
                    AppSettings.valueType = "(String)";
                    AppSettings.valuePrefix = "";
                    AppSettings.dialogText = "DisplayTemplateScaleFactor";
                    AppSettings.prepareSetting(context, "350");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "350");

                    AppSettings.dialogText = "DayViewbannerFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Bold-100");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Bold-100");

                    AppSettings.dialogText = "DayPlusViewBannerFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Bold-48");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Bold-48");

                    AppSettings.dialogText = "DefaultReferenceFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Plain-72");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Plain-72");

                    AppSettings.dialogText = "NoteFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Plain-20");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Plain-20");

                    AppSettings.dialogText = "MonthHeaderFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Bold-80");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Bold-80");

                    AppSettings.dialogText = "ListHeaderFont";
                    AppSettings.prepareSetting(context,"Sans Serif-BoldItalic-80");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-BoldItalic-80");

                    AppSettings.dialogText = "DayViewFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Plain-80");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Plain-80");

                    AppSettings.dialogText = "MultiDayViewFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Plain-60");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Plain-60");

                    AppSettings.dialogText = "WeekViewFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Plain-54");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Plain-54");

                    AppSettings.dialogText = "MonthViewFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Plain-42");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Plain-42");

                    AppSettings.dialogText = "MultiMonthViewFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Plain-32");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Plain-32");

                    AppSettings.dialogText = "WeekViewDayScreenFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Bold-72");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Bold-72");

                    AppSettings.dialogText = "MonthViewDayScreenFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Plain-54");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Plain-54");

                    AppSettings.dialogText = "ListViewFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Plain-100");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Plain-100");

                    AppSettings.dialogText = "DetailsScreenFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Plain-54");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Plain-54");

                    AppSettings.dialogText = "TimeScreenFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Bold-60");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Bold-60");

                    AppSettings.dialogText = "DescriptionFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Bold-22");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Bold-22");

                    AppSettings.dialogText = "DialogFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Plain-22");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Plain-22");

                    AppSettings.dialogText = "EventListTimeFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Bold-18");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Bold-18");

                    AppSettings.dialogText = "EventListDescriptionFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Bold-20");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Bold-20");

                    AppSettings.dialogText = "DatePickerFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Bold-16");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Bold-16");

                    AppSettings.dialogText = "TimePickerFont";
                    AppSettings.prepareSetting(context,"Sans Serif-Bold-16");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "Sans Serif-Bold-16");

                    AppSettings.dialogText = "SelectionListIconSize";
                    // The huge icon sizes are 125 and 180, the largest of the four presets.
                    AppSettings.prepareSetting(context,"125");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "125");

                    AppSettings.dialogText = "SelectionListIconStatusSize";
                    AppSettings.prepareSetting(context,"180");
                    AppSettings.persistSetting(context, AppSettings.dialogText, "180");
                }
                // The pending dialog is dismissed only when the checkboxes are visible, whether or
                // not a preset matched.
                activity.dismissPendingDialog();
            }
            // This block runs whether or not a preset was applied. The OK button's height is read
            // while the dialog is still up and passed to resolveIconSize; system preferences are
            // written next, and then the dialog is dismissed and its reference cleared.
            if (CalendarMain.helpDialog != null)
            {
                Button PeriodFocusButton = (Button) CalendarMain.helpDialog.findViewById(R.id.HelpOK);
                // Callibrate icon size count to button height
                CalendarUtils.resolveIconSize(PeriodFocusButton.getHeight());
                // Save system preferences
                CalendarUtils.writeSystemPreferences(CalendarMain.appContext);
                CalendarMain.helpDialog.dismiss();
                CalendarMain.helpDialog = null;
            }
            break;

            case 20:
            // Close color dialog without applying colors
            if (CalendarMain.colorDialog != null)
            {
                // Clearing the static reference lets actions 21 and 22 and any later caller see
                // the color dialog as closed.
                CalendarMain.colorDialog.dismiss();
                CalendarMain.colorDialog = null;
            }
            // colorCallback records which screen opened the color dialog. Code 0 returns to
            // managed dialog 5, code 1 clears dialogFlag and shows dialog 7, and any other value
            // just closes.
            if (CalendarMain.colorCallback == 0)
                activity.showDialog(5);
            else if (CalendarMain.colorCallback == 1)
            {
                CalendarMain.dialogFlag = false;
                activity.showDialog(7);
            }
            break;

            case 21:
            // Set default Colors
            if (CalendarMain.colorDialog != null)
            {
                CalendarMain.colorDialog.dismiss();
                CalendarMain.colorDialog = null;
            }
            if (CalendarMain.colorCallback == 0)
            {
                // For callback 0, null colors on the filter record stand for the defaults. The
                // record is changed only if one exists, and dialog 5 reopens either way.
                if (CalendarMain.filterRecord != null)
                {
                    CalendarMain.filterRecord.foreColor = null;
                    CalendarMain.filterRecord.backColor = null;
                }
                activity.showDialog(5);
            }
            else if (CalendarMain.colorCallback == 1)
            {
                // For callback 1 both picked values become null, and applyColors then applies them
                // through the activity.
                CalendarMain.foreColorValue = null;
                CalendarMain.backColorValue = null;
                CalendarMain.applyColors(activity);
            }
            break;

            case 22:
            // Apply selected colors
            if (CalendarMain.colorDialog != null)
            {
                CalendarMain.colorDialog.dismiss();
                CalendarMain.colorDialog = null;
            }
            // For callback 0 the picked colors are copied onto filterRecord, if present, before
            // dialog 5 reopens. For callback 1, applyColors uses the picked values as they stand.
            if (CalendarMain.colorCallback == 0)
            {
                if (CalendarMain.filterRecord != null)
                {
                    CalendarMain.filterRecord.foreColor = CalendarMain.foreColorValue;
                    CalendarMain.filterRecord.backColor = CalendarMain.backColorValue;
                }
                activity.showDialog(5);
            }
            else if (CalendarMain.colorCallback == 1)
                CalendarMain.applyColors(activity);
            break;

            case 23:
            // User selected Default Foreground (set BLACK)
            CalendarMain.foreColorValue = foreColor;
            buttonView.setEnabled(false);
            // colorDialog is read without a null check, so it must still be open when this button
            // is clicked.
            final TextView foreTextview = (TextView) CalendarMain.colorDialog.findViewById(R.id.SelectedForeColor);
            foreTextview.setBackgroundColor(CalendarMain.foreColorValue);
            foreTextview.setText(CalendarMain.resources.getString(R.string.default_string));
            break;

            case 24:
            // User selected Default Background (set WHITE)
            CalendarMain.backColorValue = backColor;
            buttonView.setEnabled(false);
            // The swatch shows the white default and the "default" label, mirroring action 23 for
            // the background.
            final TextView backTextview = (TextView) CalendarMain.colorDialog.findViewById(R.id.SelectedBackColor);
            backTextview.setBackgroundColor(CalendarMain.backColorValue);
            backTextview.setText(CalendarMain.resources.getString(R.string.default_string));
            break;

            case 25:
            // User selected one of the available colors
            count3 = -1;
            // A linear search of colorButtonIds for the clicked view's id. count3 stays -1 when no
            // id matches, and then nothing changes.
            for (count2 = 0; count2 < CalendarMain.colorButtonIds.length; count2++)
                if (buttonID == CalendarMain.colorButtonIds[count2])
                {
                    count3 = count2;
                    break;
                }
            if (count3 >= 0)
                if (count3 < 16)
                {
                    // Change foreground color
                    CalendarMain.foreColorValue = AppSettings.resolveColor(CalendarMain.colorValues[count3]);
                    final TextView foreText = (TextView) CalendarMain.colorDialog.findViewById(R.id.SelectedForeColor);
                    foreText.setBackgroundColor(CalendarMain.foreColorValue);
                    final Button fore = (Button) CalendarMain.colorDialog.findViewById(R.id.SetDefaultForeGround);
                    // If the picked color equals the black default, the swatch shows the "default"
                    // label and the default button is disabled; otherwise the label is cleared and
                    // the button enabled.
                    if (CalendarUtils.equalNullable(CalendarMain.foreColorValue, foreColor))
                    {
                        foreText.setText(CalendarMain.resources.getString(R.string.default_string));
                        fore.setEnabled(false);
                    }
                    else
                    {
                        foreText.setText("");
                        fore.setEnabled(true);
                    }
                }
                else
                {
                    // Change background color
                    CalendarMain.backColorValue = AppSettings.resolveColor(CalendarMain.colorValues[count3]);
                    final TextView backText = (TextView) CalendarMain.colorDialog.findViewById(R.id.SelectedBackColor);
                    backText.setBackgroundColor(CalendarMain.backColorValue);
                    final Button back = (Button) CalendarMain.colorDialog.findViewById(R.id.SetDefaultBackGround);
                    // The same comparison against the white default decides the label and the
                    // state of the default background button.
                    if (CalendarUtils.equalNullable(CalendarMain.backColorValue, backColor))
                    {
                        backText.setText(CalendarMain.resources.getString(R.string.default_string));
                        back.setEnabled(false);
                    }
                    else
                    {
                        backText.setText("");
                        back.setEnabled(true);
                    }
                }
            break;

            case 26:
            // Accept
            if (CalendarMain.quickEntryDialog != null)
            {
                // The text is read before the dialog is dismissed and its reference cleared, so
                // the entry outlives the dialog.
                final EditText input = (EditText) CalendarMain.quickEntryDialog.findViewById(R.id.QuickText);
                final String entry = input.getText().toString();
                input.clearComposingText();
                CalendarMain.quickEntryDialog.dismiss();
                CalendarMain.quickEntryDialog = null;
                // Blank input is dropped: an entry of "   " trims to length 0, so nothing is
                // added.
                if (entry.trim().length() > 0)
                    CalendarUtils.addFromText(entry);
            }
            break;

            case 27:
            // Accept and Edit
            if (CalendarMain.quickEntryDialog != null)
            {
                final EditText input = (EditText) CalendarMain.quickEntryDialog.findViewById(R.id.QuickText);
                final String entry = input.getText().toString();
                input.clearComposingText();
                CalendarMain.quickEntryDialog.dismiss();
                CalendarMain.quickEntryDialog = null;
                // With text, the entry is added and then the record in filterRecord is opened for
                // editing. With blank text, a new record is created with argument 0, so this
                // button still ends in an editor.
                if (entry.trim().length() > 0)
                {
                    CalendarUtils.addFromText(entry);
                    activity.editEvent(CalendarMain.filterRecord);
                }
                else
                    activity.createNewRecord(0);
            }
            break;

            case 28:
            // Cancel
            if (CalendarMain.quickEntryDialog != null)
            {
                // Cancel only closes quick entry and clears its reference; the typed text is not
                // read.
                CalendarMain.quickEntryDialog.dismiss();
                CalendarMain.quickEntryDialog = null;
            }
            break;

			default:
            // Any action code above 28 is a confirmation from the query dialog. It is closed
            // first, then queryCallback selects what runs. Values with no case here only close the
            // dialog.
            if (CalendarMain.queryDialog != null)
            {
                // The query dialog is closed before the callback work, so a callback that returns
                // early still leaves it closed.
                CalendarMain.queryDialog.dismiss();
                CalendarMain.queryDialog = null;
            }
            switch( CalendarMain.queryCallback)
            {
                case 0:
                case 1:
                // queryCallback 0 and 1 both delete the current record with false passed to
                // doDelete.
                activity.doDelete(false);
                break;

                case 2:
                    // Stops at the first filter whose name check passes: that filter's protection
                    // is cleared, a toast is shown and onClick returns at once, so at most one
                    // filter changes.
                    for (count2 = 0; count2 < CalendarUtils.filters.length; count2++)
                        if (CalendarUtils.filters[count2].filterName.equalsIgnoreCase(null))
                        {
                            CalendarUtils.filters[count2].protectedFilter = false;
                            CalendarMain.showToastMessage(CalendarMain.resources.getString
                                    (R.string.FilterProtectionRemoved) + " null");
                            return;
                        }
                    break;

                case 3:
                    // getSelectedRecords supplies the list, and each element is cast to CALrec
                    // inside the loop.
                    items2 = CalendarMain.getSelectedRecords();
                    for (count2 = 0; count2 < items2.size(); count2++)
                    {
                        // doDelete takes no record argument, so currentRecord is set to each
                        // selected record just before it is deleted. The negated applyToAll flag
                        // is passed to every call.
                        CalendarMain.currentRecord = (CALrec) items2.get(count2);
                        activity.doDelete(!CalendarMain.applyToAll);
                    }
                    // A non-zero use24HourClock shows managed dialog 7 once, after all the
                    // deletes.
                    if (CalendarMain.use24HourClock != 0)
                        activity.showDialog(7);
                    break;

                // Any other queryCallback value does nothing beyond the dialog closing above.
                default:
                    break;
            }
            break;
        }
    }
}

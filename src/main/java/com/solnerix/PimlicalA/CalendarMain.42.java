package com.solnerix.PimlicalA;
import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.EventSelectionAdapter;
import BraviVan.FloatType;
import BraviVan.RepeatItem;
import BraviVan.AutoSync;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.provider.ContactsContract;
import android.view.GestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.appcompat.widget.b2_2;
import java.util.ArrayList;
import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.CalendarLongClickListener;
import app.listeners.CalendarMenuListener;
import app.listeners.CalendarMainTaskThread;
import app.listeners.RecordStore;
import app.listeners.CalendarDialogClickListener;
import app.listeners.CalendarButtonListener;
import app.listeners.ListItemClickHandler;
import app.listeners.LongPressListener;
import app.listeners.CalendarDialogClickListener2;
import app.listeners.ItemLongClickListener;
import app.listeners.CalendarCheckedListener;
import app.listeners.NoteTextWatcher;
import app.listeners.SpinnerSelectionListener;

public class CalendarMain extends Activity implements GestureDetector.OnGestureListener {
    public static boolean isPaused;
    public static boolean busy;
    public static int[] colorValues;
    public static Resources resources;
    public static Context appContext;
    public static boolean ignoreFilter;
    public static boolean resumed;
    public static Dialog currentDialog;
    public static DateType anchorDate;
    public static CALrec currentRecord;
    public static Dialog confirmDialog;
    public static Dialog editDialog;
    public static ArrayList cachedList;
    public static Dialog eventSelectionDialog;
    public static int selectedAlarmIndex;
    // 0: whole series, 2: this and later occurrences, other: this occurrence only
    public static int deleteScope;
    public static CALrec editRecord;
    public static Dialog aboutDialog;
    public static Dialog sectionSelectionDialog;
    public static CALrec originalRecord;
    public static Dialog colorDialog;
    public static DateType selectedDate;
    public static Dialog debugDialog;
    /**
     * null means no occurrence is selected. doDelete then works from the record itself instead.
     */
    public static DateType selectedOccurrence = null;
    public static int selectedIndex = 0;
    public static int topIndex = 0;
    /**
     * 2 marks a selection made from the alarm screen. doDelete resets it to 0 when it closes the
     * selection dialog.
     */
    public static int selectionOrigin = 0;
    /**
     * Cleared by doDelete when a deletion started from the alarm screen.
     */
    public static boolean alarmPending = false;
    public static boolean exporting = false;
    public static String lastMessage = "";
    public static boolean editingTemplate = false;
    public static final String[] emptyStrings = new String[0];
    public static final String[] defaultMenuItems = {"Create MS Exception Set|4|4|40"};
    public static boolean editingExisting = false;
    /**
     * Set by copyAsNewRecord together with editingExisting being false.
     */
    public static boolean copyingRecord = false;
    public static CalendarMainTaskThread taskThread = null;
    public AutoSync autoSync;
    public AdapterView.OnItemClickListener itemClickListener = null;
    /**
     * The integer passed to these shared listener classes chooses their behaviour. The same class
     * with a different number acts differently.
     */
    public final ItemLongClickListener listLongClickListener = new ItemLongClickListener(this, 2);
    public final CalendarDialogClickListener dialogClickListener = new CalendarDialogClickListener(this, 8);
    public final ListItemClickHandler selectionClickListener = new ListItemClickHandler(this, 3);
    public final ItemLongClickListener selectionLongClickListener = new ItemLongClickListener(this, 1);
    public final CalendarMenuListener menuListener = new CalendarMenuListener(this, 2);

    // Starts picking a contact, with the program's own contacts list or with the system's
    public final void pickContact(int requestCode) {
        // Nothing is launched while busy.
        if (isBusy(true)) {
            return;
        }
        // State is saved before leaving the activity so it can be restored when the picked contact
        // comes back under requestCode.
        saveStateBeforeLaunch();
        // Either way, the result arrives in onActivityResult under the same requestCode.
        if (useInternalContacts()) {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setClass(appContext, ContactsActivity.class);
            intent.putExtra("ContactsAction", "PickOneContact");
            startActivityForResult(intent, requestCode);
        } else {
            startActivityForResult(new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI), requestCode);
        }
    } // pickContact(int)

    public final void showItemSetting(int item) {
        // Only items 1 to 7 open a setting, and the item number is passed on as the second
        // argument. Any other value does nothing.
        switch (item) {
            case 1:
                showSettingItem(AppSettings.itemOneSetting, 1);
                break;
            case 2:
                showSettingItem(AppSettings.itemTwoSetting, 2);
                break;
            case 3:
                showSettingItem(AppSettings.itemThreeSetting, 3);
                break;
            case 4:
                showSettingItem(AppSettings.itemFourSetting, 4);
                break;
            case 5:
                showSettingItem(AppSettings.itemFiveSetting, 5);
                break;
            case 6:
                showSettingItem(AppSettings.itemFourSetting, 6);
                break;
            case 7:
                showSettingItem(AppSettings.itemSevenSetting, 7);
                break;
            default:
                break;
        }
    } // showItemSetting(int)

    // Turns a copy of the edited record into a new standalone record and opens the edit dialog on it
    public final void copyAsNewRecord() {
        // Alarms and meeting data are resolved before copying, so the new record carries them
        // instead of unresolved references to the source.
        if (!editRecord.alarmsResolved) {
            RecordStore.resolveAlarms(appContext, editRecord);
        }
        if (!editRecord.meetingResolved) {
            RecordStore.resolveMeeting(appContext, editRecord);
        }
        CALrec lrec = CalendarUtils.copyRecord(editRecord);
        RepeatItem repeat = lrec.repeat;
        // The copy starts with no exceptions, so none of the source series' skipped dates carry
        // over.
        if (repeat != null) {
            repeat.exceptionCount = 0;
            repeat.exceptionList = null;
        }
        lrec.lastAdvanceGenerated = null;
        int status = lrec.status;
        // Statuses 1, 2 and 4 go back to 0. Any other status is kept as it is.
        if (status == 2 || status == 4 || status == 1) {
            lrec.status = 0;
        }
        FloatType floating = lrec.floating;
        if (floating != null) {
            // The floating link is dropped so the copy does not point at the source's target.
            floating.targetUniqueID = null;
        }
        // Parent, repeat-parent and ID links are cut so that saving the copy creates a separate
        // record rather than touching the source series.
        lrec.parentExceptionDate = null;
        lrec.repeatParentUID = null;
        lrec.isIrregularRepeatParent = false;
        lrec.idColumn = 0L;
        CalendarUtils.clearIds(lrec);
        CalendarUtils.initNewRecord(lrec);
        // editRecord has to be replaced before showDialog(5) opens the dialog on it. With
        // currentRecord null and editingExisting false, the dialog treats it as a new record.
        editRecord = lrec;
        copyingRecord = true;
        editingExisting = false;
        currentRecord = null;
        showDialog(5);
    } // copyAsNewRecord()

    public final void createEditDialog() {
        (editDialog = new Dialog(appContext)).setContentView(R.layout.edit);
        Window window = editDialog.getWindow();
        if (window == null) {
            logError("editDialog.getWindow() returned null", null);
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        // -1 is MATCH_PARENT, so the edit dialog fills the screen in both directions.
        attributes.width = -1;
        attributes.height = -1;
        editDialog.getWindow().setAttributes(attributes);
        View view = (Button) editDialog.findViewById(R.id.StartTime);
        // The number passed to each listener picks which action that shared listener class runs.
        // Within one listener class, each number must stay tied to its button.
        view.setOnClickListener(new CalendarDialogClickListener(this, 28));
        view.setOnLongClickListener(new CalendarLongClickListener(this, 27));
        View view1 = (Button) editDialog.findViewById(R.id.StartDate);
        view1.setOnClickListener(new CalendarDialogClickListener(this, 29));
        view1.setOnLongClickListener(new CalendarLongClickListener(this, 28));
        ((LinearLayout) editDialog.findViewById(R.id.EndAndLock))
                .setOnClickListener(new CalendarButtonListener(this, 1));
        View view2 = (Button) editDialog.findViewById(R.id.EndTime);
        view2.setOnClickListener(new CalendarButtonListener(this, 2));
        view2.setOnLongClickListener(new CalendarLongClickListener(this, 29));
        View view3 = (Button) editDialog.findViewById(R.id.EndDate);
        view3.setOnClickListener(new CalendarButtonListener(this, 3));
        view3.setOnLongClickListener(new LongPressListener(this, 0));
        ((ImageButton) editDialog.findViewById(R.id.Icon1)).setOnClickListener(new CalendarButtonListener(this, 4));
        ((ImageButton) editDialog.findViewById(R.id.Icon2)).setOnClickListener(new CalendarButtonListener(this, 5));
        ((ImageButton) editDialog.findViewById(R.id.Icon3)).setOnClickListener(new CalendarButtonListener(this, 6));
        ((ImageButton) editDialog.findViewById(R.id.Icon4)).setOnClickListener(new CalendarButtonListener(this, 7));
        ((CheckBox) editDialog.findViewById(R.id.Float))
                .setOnCheckedChangeListener(new CalendarCheckedListener(this, 8));
        ((CheckBox) editDialog.findViewById(R.id.Task))
                .setOnCheckedChangeListener(new CalendarCheckedListener(this, 9));
        ((Button) editDialog.findViewById(R.id.DueDate)).setOnClickListener(new CalendarButtonListener(this, 8));
        ((CheckBox) editDialog.findViewById(R.id.Advance))
                .setOnCheckedChangeListener(new CalendarCheckedListener(this, 10));
        ((Button) editDialog.findViewById(R.id.AdvanceDays)).setOnClickListener(new CalendarButtonListener(this, 9));
        ((Spinner) editDialog.findViewById(R.id.Calendars))
                .setOnItemSelectedListener(new SpinnerSelectionListener(this, 3));
        ((Button) editDialog.findViewById(R.id.Category)).setOnClickListener(new CalendarButtonListener(this, 10));
        View view4 = (Button) editDialog.findViewById(R.id.ContactLink);
        view4.setOnClickListener(new CalendarButtonListener(this, 11));
        view4.setOnLongClickListener(new LongPressListener(this, 2));
        ((Button) editDialog.findViewById(R.id.ActionTag)).setOnClickListener(new CalendarButtonListener(this, 12));
        ((Button) editDialog.findViewById(R.id.Repeat)).setOnClickListener(new CalendarButtonListener(this, 14));
        ((ImageButton) editDialog.findViewById(R.id.RemoveRepeat))
                .setOnClickListener(new CalendarButtonListener(this, 15));
        ((ImageButton) editDialog.findViewById(R.id.AlarmRemoveAll))
                .setOnClickListener(new CalendarButtonListener(this, 16));
        ((ImageButton) editDialog.findViewById(R.id.AlarmAdd1))
                .setOnClickListener(new CalendarButtonListener(this, 17));
        ((ImageButton) editDialog.findViewById(R.id.AlarmAdd2))
                .setOnClickListener(new CalendarButtonListener(this, 18));
        ((ImageButton) editDialog.findViewById(R.id.AlarmAdd3))
                .setOnClickListener(new CalendarButtonListener(this, 19));
        ((ImageButton) editDialog.findViewById(R.id.AlarmAdd4))
                .setOnClickListener(new CalendarButtonListener(this, 20));
        ((Button) editDialog.findViewById(R.id.AlarmButton1))
                .setOnClickListener(new CalendarButtonListener(this, 21));
        ((Button) editDialog.findViewById(R.id.AlarmButton2))
                .setOnClickListener(new CalendarButtonListener(this, 22));
        ((Button) editDialog.findViewById(R.id.AlarmButton3))
                .setOnClickListener(new CalendarButtonListener(this, 23));
        ((Button) editDialog.findViewById(R.id.AlarmButton4))
                .setOnClickListener(new CalendarButtonListener(this, 24));
        ((Button) editDialog.findViewById(R.id.AlarmButton5))
                .setOnClickListener(new CalendarButtonListener(this, 25));
        ((RadioButton) editDialog.findViewById(R.id.Normal))
                .setOnClickListener(new CalendarButtonListener(this, 26));
        ((RadioButton) editDialog.findViewById(R.id.Completed))
                .setOnClickListener(new CalendarButtonListener(this, 27));
        ((RadioButton) editDialog.findViewById(R.id.Canceled))
                .setOnClickListener(new CalendarButtonListener(this, 28));
        ((RadioButton) editDialog.findViewById(R.id.Deferred))
                .setOnClickListener(new CalendarButtonListener(this, 29));
        ((RadioButton) editDialog.findViewById(R.id.Absent)).setOnClickListener(new CalendarDialogClickListener2(this, 0));
        ((ImageView) editDialog.findViewById(R.id.MapPhoneIcon))
                .setOnClickListener(new CalendarDialogClickListener2(this, 1));
        ((ImageButton) editDialog.findViewById(R.id.LocationButton))
                .setOnClickListener(new CalendarDialogClickListener2(this, 2));
        View view5 = (Button) editDialog.findViewById(R.id.Hyperlink);
        view5.setOnClickListener(new CalendarDialogClickListener2(this, 3));
        view5.setOnLongClickListener(new LongPressListener(this, 4));
        ((Button) editDialog.findViewById(R.id.ShowGroups)).setOnClickListener(new CalendarDialogClickListener2(this, 5));
        ((RadioButton) editDialog.findViewById(R.id.Busy)).setOnClickListener(new CalendarDialogClickListener2(this, 6));
        ((RadioButton) editDialog.findViewById(R.id.Tentative))
                .setOnClickListener(new CalendarDialogClickListener2(this, 7));
        ((RadioButton) editDialog.findViewById(R.id.Free)).setOnClickListener(new CalendarDialogClickListener2(this, 8));
        ((RadioButton) editDialog.findViewById(R.id.OutOfOffice))
                .setOnClickListener(new CalendarDialogClickListener2(this, 9));
        ((CheckBox) editDialog.findViewById(R.id.Secret))
                .setOnCheckedChangeListener(new CalendarCheckedListener(this, 11));
        ((Button) editDialog.findViewById(R.id.EditForeColor))
                .setOnClickListener(new CalendarDialogClickListener2(this, 10));
        ((Button) editDialog.findViewById(R.id.EditBackColor))
                .setOnClickListener(new CalendarDialogClickListener2(this, 11));
        ((Button) editDialog.findViewById(R.id.ColorLabel)).setOnClickListener(new CalendarDialogClickListener2(this, 12));
        ((Button) editDialog.findViewById(R.id.EditFont)).setOnClickListener(new CalendarDialogClickListener2(this, 13));
        ((ImageView) editDialog.findViewById(R.id.EditFontRemove))
                .setOnClickListener(new CalendarDialogClickListener2(this, 14));
        ((Button) editDialog.findViewById(R.id.Attendees)).setOnClickListener(new CalendarDialogClickListener2(this, 15));
        View view6 = (Button) editDialog.findViewById(R.id.CustomRingtone);
        view6.setOnClickListener(new CalendarDialogClickListener2(this, 16));
        view6.setOnLongClickListener(new LongPressListener(this, 6));
        ((Button) editDialog.findViewById(R.id.ShowEventLinks))
                .setOnClickListener(new CalendarDialogClickListener2(this, 17));
        ((ImageButton) editDialog.findViewById(R.id.ImagePath))
                .setOnClickListener(new CalendarDialogClickListener2(this, 18));
        ((ImageView) editDialog.findViewById(R.id.NoteIcon)).setOnClickListener(new CalendarDialogClickListener2(this, 19));
        ((EditText) editDialog.findViewById(R.id.Note)).addTextChangedListener(new NoteTextWatcher(this, 0));
        ((Button) editDialog.findViewById(R.id.EditOK)).setOnClickListener(new CalendarDialogClickListener2(this, 20));
        ((Button) editDialog.findViewById(R.id.EditCancel)).setOnClickListener(new CalendarDialogClickListener2(this, 22));
        ((Button) editDialog.findViewById(R.id.EditDelete)).setOnClickListener(new CalendarDialogClickListener2(this, 23));
        com.cloudrail.si.services.a_2.i(this, 25, editDialog);
        // Recorded as the current dialog only after all listeners are attached.
        currentDialog = editDialog;
    } // createEditDialog()

    // Deletes the current record: the whole series, one occurrence, or this and later occurrences
    public final void doDelete(boolean wholeSeries) {
        // A record that is no longer in the store (negative index) is silently left alone.
        int index = CalendarUtils.indexOfUniqueId(currentRecord.uniqueID);
        if (index >= 0) {
            CALrec lrec = currentRecord;
            // Only repeating records can lose a single occurrence. A non-repeating record, or a
            // whole-series request, always deletes the record.
            if (lrec.repeat != null && !wholeSeries) {
                DateType type;
                // With no occurrence selected, the date falls back to now, which is only used when
                // deleteScope is 0. Any other scope needs a real occurrence date, and if none can
                // be found the method returns without deleting or changing anything.
                if (selectedOccurrence == null) {
                    type = DateType.now();
                    if (CalendarMain.deleteScope != 0) {
                        type = CalendarUtils.getOccurrenceDate(currentRecord, true);
                        if (type == null) {
                            return;
                        }
                    }
                } else {
                    type = CalendarUtils.getOccurrenceDate(lrec, true);
                }
                CALrec lrec1 = currentRecord;
                // deleteScope decides what happens. A positive scope edits the record and keeps
                // it; zero or a negative value deletes the whole record even though it repeats.
                int scope = CalendarMain.deleteScope;
                if (scope > 0) {
                    if (scope == 2) {
                        // End the series the day before this occurrence
                        lrec1.repeat.repeatEndDate = (DateType) type.clone();
                        lrec1.repeat.repeatEndDate.copyTime(lrec1.apptStartDateTime);
                        // For example, an occurrence dated the 10th gives a repeat end date of the
                        // 9th, so that occurrence and every later one drop out of the series.
                        lrec1.repeat.repeatEndDate.addDays(-1);
                    } else {
                        CalendarUtils.addException(appContext, lrec1, type, true);
                        FloatType floating = lrec1.floating;
                        // A task exception is written only for floating records that came from the
                        // tasks database, and only when the sync setting is on. It uses the index
                        // from before the exception was added.
                        if (floating != null && floating.fromTasksDatabase && AppSettings.getBoolean(AppSettings.syncTaskExceptions)) {
                            CalendarUtils.addTaskException(index, lrec1, type);
                        }
                        // The position is looked up again after the exception is added, so
                        // updateRecord gets the record's current index rather than the one found
                        // before the change.
                        index = CalendarUtils.indexOfUniqueId(lrec1.uniqueID);
                    }
                    CalendarUtils.updateRecord(appContext, index, lrec1, true, true);
                } else {
                    boolean deleteLinked = AppSettings.getBoolean(AppSettings.deleteSetting);
                    CalendarUtils.deleteRecord(appContext, index, deleteLinked).booleanValue();
                }
            } else {
                CalendarUtils.deleteRecord(appContext, index, AppSettings.getBoolean(AppSettings.deleteSetting));
            }
            // When the record is gone (a full delete), newIndex is negative and the edit state,
            // log, display and dialogs below are all left untouched.
            int newIndex = CalendarUtils.indexOfUniqueId(currentRecord.uniqueID);
            if (newIndex >= 0) {
                currentRecord = CalendarUtils.getRecord(newIndex, true);
            }
            if (newIndex >= 0) {
                CALrec lrec1 = currentRecord;
                if (lrec1 != null) {
                    CALrec lrec2 = CalendarUtils.copyRecord(lrec1);
                    editRecord = lrec2;
                    // After ending a repeating series early, the reloaded copy keeps its new and
                    // dirty flags. In every other case they are cleared, so the copy reads as
                    // unchanged.
                    if (CalendarMain.deleteScope != 2 || currentRecord.repeat == null) {
                        lrec2.isNewRecord = lrec2.dirtyFlag = Boolean.FALSE;
                    }
                    AlarmActivity.logRecord(lrec2, appContext,
                            "doDelete(). " + CalendarUtils.describeRecord(editRecord, 0) + ". Status: "
                            + resources.getStringArray(R.array.status_strings_array)[editRecord.status]);
                    refreshDisplay();
                    ArrayList list = CalendarMain.cachedList;
                    // Once no events are left to list, the selection dialog is closed and the
                    // origin reset, so later code does not act on an empty list.
                    if (list == null || list.size() == 0) {
                        Dialog dialog = CalendarMain.eventSelectionDialog;
                        if (dialog != null) {
                            dialog.dismiss();
                            CalendarMain.eventSelectionDialog = null;
                            selectionOrigin = 0;
                        }
                    }
                    // An origin of 2 ties the selection to the alarm screen. The pending alarm is
                    // cleared there and the alarm list refreshed so it stops showing the deleted
                    // item.
                    if (selectionOrigin == 2) {
                        selectedAlarmIndex = -1;
                        alarmPending = false;
                        AlarmActivity.refreshAlarms();
                    }
                }
            }
        }
    } // doDelete(boolean)

    public final void launchMemoActivity(String action, boolean fromWidget) {
        // State is saved even when restricted mode then stops the launch.
        saveStateBeforeLaunch();
        if (CalendarUtils.restrictedMode && EventSelectionAdapter.active) {
            showRestrictedMessage(appContext);
            return;
        }
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setClass(appContext, MemoActivity.class);
        intent.putExtra("MemoAction", action);
        intent.putExtra("MemoLaunch", fromWidget ? "FromWidget" : "");
        // action must be non-null. "SelectingMemos" is returned under request code 7 and every
        // other action under 14, which is how the result handler tells the two apart.
        if (action.equals("SelectingMemos")) {
            CalendarUtils.writeLog(appContext, "launchMemoActivity() started Memo Activity for PIMLICAL_SELECT_MEMOS");
            startActivityForResult(intent, 7);
        } else {
            CalendarUtils.writeLog(appContext, "launchMemoActivity() started Memo Activity for PIMLICAL_VIEW_MEMOS");
            startActivityForResult(intent, 14);
        }
    } // launchMemoActivity(String, boolean)

    public final void createEventSelectionDialog() {
        (eventSelectionDialog = new Dialog(appContext)).requestWindowFeature(1);
        eventSelectionDialog.setContentView(R.layout.eventselection);
        Window window = eventSelectionDialog.getWindow();
        if (window == null) {
            logError("eventSelectionDialog.getWindow() returned null", null);
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        // 48 is Gravity.TOP. Only the width is set to match the parent, so the dialog's height
        // still follows its content.
        window.setGravity(48);
        attributes.width = -1;
        eventSelectionDialog.getWindow().setAttributes(attributes);
        ListView view = (ListView) eventSelectionDialog.findViewById(R.id.SelectionList);
        view.setOnItemClickListener(selectionClickListener);
        view.setOnItemLongClickListener(selectionLongClickListener);
        view.setOnScrollListener(new b2_2(1, this));
        ((Button) eventSelectionDialog.findViewById(R.id.NewAppt)).setOnClickListener(new CalendarDialogClickListener(this, 15));
        ((Button) eventSelectionDialog.findViewById(R.id.NewFloat)).setOnClickListener(new CalendarDialogClickListener(this, 16));
        ((Button) eventSelectionDialog.findViewById(R.id.NewTask)).setOnClickListener(new CalendarDialogClickListener(this, 17));
        View view1 = (Button) eventSelectionDialog.findViewById(R.id.NewTemplate);
        view1.setOnClickListener(new CalendarDialogClickListener(this, 18));
        view1.setOnLongClickListener(new CalendarLongClickListener(this, 21));
        ((Button) eventSelectionDialog.findViewById(R.id.EventSelectionListFilter))
                .setOnClickListener(new CalendarDialogClickListener(this, 19));
        ((CheckBox) eventSelectionDialog.findViewById(R.id.MakeExceptionsForDeleteToggle))
                .setOnCheckedChangeListener(new CalendarCheckedListener(this, 7));
        View view2 = (ImageButton) eventSelectionDialog.findViewById(R.id.MultiSelect);
        view2.setOnClickListener(new CalendarDialogClickListener(this, 21));
        view2.setOnLongClickListener(new CalendarLongClickListener(this, 22));
        // The Master/Subordinate button gets a listener only when that feature is enabled.
        // Otherwise it does not respond.
        if (CalendarUtils.isFeatureEnabled(appContext, "Master/Subordinate/All Button", false)) {
            ((ImageButton) eventSelectionDialog.findViewById(R.id.MasterSubordinateDisplay))
                    .setOnClickListener(new CalendarDialogClickListener(this, 22));
        }
        ImageButton button = (ImageButton) eventSelectionDialog.findViewById(R.id.PriorDay);
        button.setImageBitmap(tintBitmap(BitmapFactory.decodeResource(appContext.getResources(),
                R.drawable.arrowleft)));
        button.setOnClickListener(new CalendarDialogClickListener(this, 23));
        // The long press to jump further back is attached only when the feature is enabled, and
        // the same holds for the Next Day button below.
        if (CalendarUtils.isFeatureEnabled(appContext, "Long press on Prior Day Button", false)) {
            button.setOnLongClickListener(new CalendarLongClickListener(this, 23));
        }
        ImageButton button1 = (ImageButton) eventSelectionDialog.findViewById(R.id.NextDay);
        button1.setImageBitmap(tintBitmap(BitmapFactory.decodeResource(appContext.getResources(),
                R.drawable.arrowright)));
        button1.setOnClickListener(new CalendarDialogClickListener(this, 24));
        if (CalendarUtils.isFeatureEnabled(appContext, "Long press on Next Day Button", false)) {
            button1.setOnLongClickListener(new CalendarLongClickListener(this, 24));
        }
        ((ImageButton) eventSelectionDialog.findViewById(R.id.SelectionGoTo))
                .setOnClickListener(new CalendarDialogClickListener(this, 25));
        View view3 = (Button) eventSelectionDialog.findViewById(R.id.HideShow);
        // mutate() gives this button its own drawable, so the tint filter does not spread to other
        // views sharing the default button background.
        Drawable drawable = getResources().getDrawable(android.R.drawable.btn_default).mutate();
        drawable.setColorFilter(new PorterDuffColorFilter(CALrec.buttonTint, PorterDuff.Mode.MULTIPLY));
        view3.setBackgroundDrawable(drawable);
        // 0 is View.VISIBLE.
        view3.setVisibility(0);
        view3.setOnClickListener(new CalendarDialogClickListener(this, 26));
        View view4 = (ImageButton) eventSelectionDialog.findViewById(R.id.SelectionExit);
        view4.setOnClickListener(new CalendarDialogClickListener(this, 27));
        view4.setOnLongClickListener(new CalendarLongClickListener(this, 26));
        com.cloudrail.si.services.a_2.i(this, 24, eventSelectionDialog);
        // currentDialog tracks whichever dialog was built last. Building the edit dialog
        // afterwards replaces this one.
        currentDialog = eventSelectionDialog;
    } // createEventSelectionDialog()
}

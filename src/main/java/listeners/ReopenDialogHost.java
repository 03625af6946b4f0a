/*
 * Runs the item picked from a contacts menu dialog, dispatching on the clicked index to one of
 * twenty tasks. Some tasks open further dialogs: vCard file pickers, an export-name prompt and
 * OK/Cancel confirmations. Those dialogs hand their outcome to ContactsDialogListener,
 * ContactChoiceListener, DialogClickHandler2 or ReopenOnCancelListener, passing this object and a
 * numeric code. Other tasks flip static view flags on ContactsActivity and redraw the list. The
 * rest are batch passes over ContactsActivity.photoChunks and CalendarUtils records. Every branch
 * reads and writes the static state of ContactsActivity, CalendarUtils and AppSettings rather than
 * fields of this object.
 */
package listeners;

import app.listeners.CalendarUtils;
import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.RepeatItem;
import BraviVan.ContactRecord;
import BraviVan.DialogClickHandler2;
import BraviVan.DialogHelper;
import BraviVan.StringHelpers;
import app.listeners.RecordStore;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import app.listeners.ContactChoiceListener;
import app.listeners.ContactsActionListener;
import app.listeners.ContactsDialogListener;
import app.listeners.ReopenOnCancelListener;
import com.cloudrail.si.services.DialogStyler;
import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.ContactsActivity;
import com.solnerix.PimlicalA.R;

import app.listeners.AppSettings;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

/**
 * Click listener for the contacts menu: action 0 cancels the dialog, any other
 * action dismisses it and runs the menu item chosen by "which".
 */
public final class ReopenDialogHost implements DialogInterface.OnClickListener {

    public final ContactsActionListener menu;
    /**
     * Chooses what onClick does. 0 only cancels the clicked dialog; any other value dismisses it
     * and runs the item given by the click index. It is fixed at construction.
     */
    public final int action;

    /**
     * Stores the menu host and the action code. Nothing else is set up, so all later work happens
     * in onClick.
     */
    public ReopenDialogHost(ContactsActionListener menuHost, int menuAction) {
        action = menuAction;
        menu = menuHost;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        switch (action) {
            case 0:
                // cancel() also fires any OnCancelListener attached to the dialog, which dismiss()
                // would not do.
                dialog.cancel();
                break;
            default:
                // The menu is closed before any follow-up dialog is built, so it never stays on
                // screen beneath the new one. loadSortName then runs once for every item, ahead of
                // the dispatch.
                dialog.dismiss();
                ContactsActivity.loadSortName();
                AlertDialog.Builder builder;
                switch (which) {
                case 0:
                    // A null listing skips the picker entirely, so no empty chooser appears.
                    String[] filenames = ContactsActivity.listVcfFiles();
                    if (filenames == null)
                        break;
                    final AlertDialog.Builder restoreBuilder = new AlertDialog.Builder(ContactsActivity.appContext);
                    DialogStyler.applyStyle(ContactsActivity.appContext, R.string.SelectVcardName, restoreBuilder);
                    restoreBuilder.setNegativeButton(StringHelpers.getAppString(ContactsActivity.appContext, R.string.Cancel), new ContactsDialogListener(this, 7));
                    // Passing -1 as the checked index leaves no file preselected. The same
                    // filenames array goes to ContactChoiceListener so it can map the tapped
                    // position back to a name. Mode 0 here differs from mode 1 in the merge
                    // picker.
                    restoreBuilder.setSingleChoiceItems(filenames, -1, new ContactChoiceListener(filenames, 0));
                    restoreBuilder.show();
                    break;
                case 1:
                    // The merge picker mirrors the one above but uses the merge title, cancel code
                    // 8 and choice mode 1.
                    builder = new AlertDialog.Builder(ContactsActivity.appContext);
                    DialogStyler.applyStyle(ContactsActivity.appContext, R.string.SelectVcardNameMerge, builder);
                    builder.setNegativeButton(StringHelpers.getAppString(ContactsActivity.appContext, R.string.Cancel), new ContactsDialogListener(this, 8));
                    filenames = ContactsActivity.listVcfFiles();
                    builder.setSingleChoiceItems(filenames, -1, new ContactChoiceListener(filenames, 1));
                    builder.show();
                    break;
                case 2:
                    builder = new AlertDialog.Builder(ContactsActivity.appContext);
                    final EditText input = new EditText(ContactsActivity.appContext);
                    final Calendar cal = Calendar.getInstance();
                    cal.setTime(CalendarUtils.currentDateTime());
                    // Builds a default export name as year_month_day_hour_minute. Calendar.MONTH
                    // is zero-based, hence the +1. For example, month index 2 becomes "03", and
                    // hour 9 is padded to "09".
                    final String currentDateTime = cal.get(Calendar.YEAR) + "_" + CalendarUtils.padTwoDigits(cal.get(Calendar.MONTH) + 1) + "_" + CalendarUtils.padTwoDigits(cal.get(Calendar.DAY_OF_MONTH)) + "_" + CalendarUtils.padTwoDigits(cal.get(Calendar.HOUR_OF_DAY)) + "_" + CalendarUtils.padTwoDigits(cal.get(Calendar.MINUTE));
                    input.setText("Contacts_" + currentDateTime);
                    // Selecting all text on focus lets the user overwrite the suggested name by
                    // simply typing.
                    input.setSelectAllOnFocus(true);
                    builder.setView(input);
                    DialogStyler.applyStyle(ContactsActivity.appContext, R.string.EnterVcardName, builder);
                    // The branch that holds the whole condition is empty, so the export warning is
                    // added in every other case. That means it appears unless isExporting and
                    // dirty are both set, the recent and favorites filters are both off, and the
                    // group and category filters are both empty.
                    if (ContactsActivity.isExporting && ContactsActivity.dirty && !ContactsActivity.recentOnly && !ContactsActivity.favoritesOnly && ContactsActivity.groupName.length() <= 0 && ContactsActivity.categoryFilter.length() <= 0) {
                    } else {
                        builder.setMessage(ContactsActivity.appContext.getApplicationContext().getResources().getString(R.string.ExportSelectWarning));
                    }
                    // The handler is given the EditText so that, on OK, it can read whatever name
                    // the user typed. Code 23 selects that handler's action.
                    builder.setPositiveButton(StringHelpers.getAppString(ContactsActivity.appContext, R.string.OK), new DialogClickHandler2(this, 23, input));
                    builder.setNegativeButton(StringHelpers.getAppString(ContactsActivity.appContext, R.string.Cancel), new ContactsDialogListener(this, 9));
                    // The dialog is shown through CalendarMain.showInputDialog with the input
                    // field, instead of through builder.show().
                    CalendarMain.showInputDialog(builder, input);
                    break;
                case 3:
                    // The import-request preference is cleared to null before the backup runs.
                    AppSettings.putPreference(AppSettings.importRequestKey, null);
                    ContactsActivity.backupContacts();
                    break;
                case 4:
                    final Context appContext = ContactsActivity.appContext;
                    ContactsActivity.showRestoreDialog(appContext);
                    break;
                case 5:
                    // Items 5 and 6 set exporting to true and false respectively, and both reset
                    // isExporting. Each then redraws the list so it reflects the new mode.
                    ContactsActivity.exporting = true;
                    ContactsActivity.isExporting = false;
                    ContactsActivity.refreshContactView(false);
                    break;
                case 6:
                    ContactsActivity.exporting = false;
                    ContactsActivity.isExporting = false;
                    ContactsActivity.refreshContactView(false);
                    break;
                case 7:
                    // Items 7 and 8 switch editMode on and off, then redraw.
                    ContactsActivity.editMode = true;
                    ContactsActivity.refreshContactView(false);
                    break;
                case 8:
                    ContactsActivity.editMode = false;
                    ContactsActivity.refreshContactView(false);
                    break;
                case 9:
                    // This sets the dirty flag, one of the conditions checked when deciding
                    // whether the export prompt shows its warning.
                    ContactsActivity.dirty = true;
                    ContactsActivity.refreshContactView(false);
                    break;
                case 10:
                    builder = new AlertDialog.Builder(ContactsActivity.appContext);
                    // Items 10 to 14 each open a confirmation with its own pair of
                    // ContactsDialogListener codes for OK and Cancel. Here the pair is 10 and 11.
                    // This dialog attaches no cancel listener, so leaving it with back or an
                    // outside tap reports nothing.
                    DialogStyler.applyStyle(ContactsActivity.appContext, R.string.ConfirmActionTitle, builder);
                    builder.setMessage(ContactsActivity.appContext.getApplicationContext().getResources().getString(R.string.ConfirmMergeAndroidRecordsMessage));
                    builder.setPositiveButton(StringHelpers.getAppString(ContactsActivity.appContext, R.string.OK), new ContactsDialogListener(this, 10));
                    builder.setNegativeButton(StringHelpers.getAppString(ContactsActivity.appContext, R.string.Cancel), new ContactsDialogListener(this, 11));
                    builder.show();
                    break;
                case 11:
                    builder = new AlertDialog.Builder(ContactsActivity.appContext);
                    DialogStyler.applyStyle(ContactsActivity.appContext, R.string.ConfirmActionTitle, builder);
                    builder.setMessage(ContactsActivity.appContext.getApplicationContext().getResources().getString(R.string.ConfirmRemoveBlankRecordsMessage));
                    // The pairs for items 11 to 14 are (12, 0), (1, 2), (3, 4) and (5, 6). Each
                    // also gets a ReopenOnCancelListener, coded 0 to 3, for a cancel that does not
                    // come from a button.
                    builder.setPositiveButton(StringHelpers.getAppString(ContactsActivity.appContext, R.string.OK), new ContactsDialogListener(this, 12));
                    builder.setNegativeButton(StringHelpers.getAppString(ContactsActivity.appContext, R.string.Cancel), new ContactsDialogListener(this, 0));
                    builder.setOnCancelListener(new ReopenOnCancelListener(this, 0));
                    final AlertDialog dialog2 = builder.create();
                    dialog2.show();
                    break;
                case 12:
                    builder = new AlertDialog.Builder(ContactsActivity.appContext);
                    DialogStyler.applyStyle(ContactsActivity.appContext, R.string.ConfirmActionTitle, builder);
                    builder.setMessage(ContactsActivity.appContext.getApplicationContext().getResources().getString(R.string.ConfirmMergeMessage));
                    builder.setPositiveButton(StringHelpers.getAppString(ContactsActivity.appContext,R.string.OK), new ContactsDialogListener(this, 1));
                    builder.setNegativeButton(StringHelpers.getAppString(ContactsActivity.appContext,R.string.Cancel), new ContactsDialogListener(this, 2));
                    builder.setOnCancelListener(new ReopenOnCancelListener(this, 1));
                    final AlertDialog dialog3 = builder.create();
                    dialog3.show();
                    break;
                case 13:
                    builder = new AlertDialog.Builder(ContactsActivity.appContext);
                    DialogStyler.applyStyle(ContactsActivity.appContext, R.string.ConfirmActionTitle, builder);
                    builder.setMessage(ContactsActivity.appContext.getApplicationContext().getResources().getString(R.string.ConfirmDeletionMessage));
                    builder.setPositiveButton(StringHelpers.getAppString(ContactsActivity.appContext,R.string.OK), new ContactsDialogListener(this, 3));
                    builder.setNegativeButton(StringHelpers.getAppString(ContactsActivity.appContext,R.string.Cancel), new ContactsDialogListener(this, 4));
                    builder.setOnCancelListener(new ReopenOnCancelListener(this, 2));
                    builder.create().show();
                    break;
                case 14:
                    builder = new AlertDialog.Builder(ContactsActivity.appContext);
                    DialogStyler.applyStyle(ContactsActivity.appContext, R.string.ConfirmActionTitle, builder);
                    builder.setMessage(ContactsActivity.appContext.getApplicationContext().getResources().getString(R.string.ConfirmRemovalMessage));
                    builder.setPositiveButton(StringHelpers.getAppString(ContactsActivity.appContext,R.string.OK), new ContactsDialogListener(this, 5));
                    builder.setNegativeButton(StringHelpers.getAppString(ContactsActivity.appContext,R.string.Cancel), new ContactsDialogListener(this, 6));
                    builder.setOnCancelListener(new ReopenOnCancelListener(this, 3));
                    builder.create().show();
                    break;
                case 15:
                    // The contact list is reloaded first, then clearContacts runs with false, and
                    // only after that is showDetails turned on.
                    ContactsActivity.reloadContactList(ContactsActivity.appContext);
                    ContactsActivity.clearContacts(ContactsActivity.appContext, false);
                    ContactsActivity.showDetails = true;
                    break;
                case 16:
                    // Without loaded contact data there is nothing to repair, so the item ends
                    // here.
                    if (ContactsActivity.photoChunks == null)
                        break;
                    // One timestamp serves the whole pass, so every record repaired here receives
                    // the same created and modified time.
                    final Date currentDate = new Date();
                    int i3 = 0;
                    // The loop index lives in the static ContactsActivity.contactCount, with i3 as
                    // a temporary. Once the loop finishes, contactCount equals photoChunks.length,
                    // and any code that reads it afterwards sees that value.
                    while (true) {
                        ContactsActivity.contactCount = i3;
                        if (ContactsActivity.contactCount >= ContactsActivity.photoChunks.length)
                            break;
                        // Null slots are skipped; only populated slots are read and possibly
                        // rewritten.
                        if (ContactsActivity.photoChunks[ContactsActivity.contactCount] != null) {
                            final ContactRecord phoneContact = ContactsActivity.readContact(ContactsActivity.appContext, ContactsActivity.photoChunks, ContactsActivity.contactCount);
                            boolean changed = false;
                            // Any pending-delete date is cleared, and this counts as a change that
                            // must be saved.
                            if (phoneContact.pendingDeleteDate != null) {
                                phoneContact.pendingDeleteDate = null;
                                changed = true;
                            }
                            // A missing created date, or one later than now, is replaced with a
                            // clone of now. For example, a record created "tomorrow" is pulled
                            // back to the current time. Cloning gives each contact its own Date
                            // object rather than a shared one.
                            if (phoneContact.createdDate == null || phoneContact.createdDate.compareTo(currentDate) > 0) {
                                phoneContact.createdDate = (Date) currentDate.clone();
                                changed = true;
                            }
                            // A missing or future modified date is reset and forces a save.
                            // Otherwise the record is saved only if an earlier check changed it,
                            // so untouched records are never written.
                            if (phoneContact.modifiedDate == null || phoneContact.modifiedDate.compareTo(currentDate) > 0) {
                                phoneContact.modifiedDate = (Date) currentDate.clone();
                                ContactsActivity.saveContactToArray(ContactsActivity.appContext, phoneContact, ContactsActivity.contactCount, false);
                            } else if (changed) {
                                ContactsActivity.saveContactToArray(ContactsActivity.appContext, phoneContact, ContactsActivity.contactCount, false);
                            }
                        }
                        i3 = ContactsActivity.contactCount + 1;
                    }
                    break;
                case 17:
                    // import birthdays and anniversaries from contacts into the calendar
                    int count_birthdaysOnlyCopy2 = 0;
                    // Walks the calendar records from the last index down. Each record whose
                    // databaseID is 3, the same ID given to the imported entries below, is
                    // reloaded through reloadRecord before new entries are written.
                    for (int i8 = CalendarUtils.recordCount - 1; i8 >= 0; i8--) {
                        final CALrec rec = CalendarUtils.getRecord(i8, true);
                        if (rec.databaseID == 3) {
                            CalendarUtils.reloadRecord(i8, rec, ContactsActivity.appContext);
                        }
                    }
                    // This builds the fallback template, repeatType 6 with an empty RepeatItem.
                    // The anniversary template is copied from it before either description is set,
                    // so the two share the repeat settings but get their own label and tag.
                    CALrec birthdateDefaultRecord = new CALrec();
                    birthdateDefaultRecord.repeat = new RepeatItem();
                    birthdateDefaultRecord.repeat.repeatType = 6;
                    CALrec anniversaryDefaultRecord = CalendarUtils.copyRecord(birthdateDefaultRecord);
                    birthdateDefaultRecord.description = ContactsActivity.appContext.getApplicationContext().getResources().getString(R.string.Birthday) + ": ";
                    anniversaryDefaultRecord.description = ContactsActivity.appContext.getApplicationContext().getResources().getString(R.string.Anniversary) + ": ";
                    birthdateDefaultRecord.actionTags = "Birthday:";
                    anniversaryDefaultRecord.actionTags = "Anniversary:";
                    if (CalendarUtils.loadedRecords != null) {
                        for (int i9 = 0; i9 < CalendarUtils.loadedRecords.length; i9++) {
                            // A loaded record becomes a template only if it has repeatType 6 and
                            // its actionTags contain "ContactsDB:". The anniversary test runs
                            // first, so a record carrying both tags is treated as the anniversary
                            // template. When several records qualify, the last one in array order
                            // wins.
                            if (CalendarUtils.loadedRecords[i9].repeat != null && CalendarUtils.loadedRecords[i9].repeat.repeatType == 6 && (CalendarUtils.loadedRecords[i9].actionTags.contains("ContactsDB:"))) {
                                if (CalendarUtils.loadedRecords[i9].actionTags.contains("Anniversary:")) {
                                    anniversaryDefaultRecord = CalendarUtils.copyRecord(CalendarUtils.loadedRecords[i9]);
                                    if (anniversaryDefaultRecord.fontID != null) {
                                        // The copied font value is passed through getIndexedValue
                                        // before the template is reused.
                                        anniversaryDefaultRecord.fontID.ts = CalendarUtils.getIndexedValue(anniversaryDefaultRecord.fontID.ts);
                                    }
                                } else if (CalendarUtils.loadedRecords[i9].actionTags.contains("Birthday:")) {
                                    birthdateDefaultRecord = CalendarUtils.copyRecord(CalendarUtils.loadedRecords[i9]);
                                    if (birthdateDefaultRecord.fontID != null) {
                                        birthdateDefaultRecord.fontID.ts = CalendarUtils.getIndexedValue(birthdateDefaultRecord.fontID.ts);
                                    }
                                }
                            }
                        }
                    }
                    // Both templates, whether default or copied, are forced to databaseID 3, and
                    // their "ContactsDB:" reference is stripped with removeContactsDBRef.
                    birthdateDefaultRecord.databaseID = 3;
                    birthdateDefaultRecord.actionTags = CalendarUtils.removeContactsDBRef(birthdateDefaultRecord.actionTags);
                    anniversaryDefaultRecord.databaseID = 3;
                    anniversaryDefaultRecord.actionTags = CalendarUtils.removeContactsDBRef(anniversaryDefaultRecord.actionTags);
                    if (ContactsActivity.photoChunks != null) {
                        int savedRecordCount = 0;
                        int i10 = 0;
                        // Contacts whose deleted flag is set are skipped. For the rest, both dates
                        // are read as field type 3 and cast to Date, and the full record is read
                        // only when at least one of them is present.
                        for (int i11 = 0; i11 < ContactsActivity.photoChunks.length; i11++) {
                            if (!ContactsActivity.getBooleanField(i11, ContactRecord.deletedFieldIndex)) {
                                final Date birthday = (Date) ContactsActivity.getFieldValue(ContactsActivity.appContext, ContactsActivity.photoChunks, i11, ContactRecord.birthdayFieldIndex, 3);
                                final Date anniversary = (Date) ContactsActivity.getFieldValue(ContactsActivity.appContext, ContactsActivity.photoChunks, i11, ContactRecord.anniversaryFieldIndex, 3);
                                if (birthday != null || anniversary != null) {
                                    final ContactRecord phoneContact2 = ContactsActivity.readContact(ContactsActivity.appContext, ContactsActivity.photoChunks, i11);
                                    if (birthday != null) {
                                        final DateType birthdate = DateType.fromDate(birthday, false);
                                        final CALrec birthdayCALrec = CalendarUtils.copyRecord(birthdateDefaultRecord);
                                        birthdayCALrec.description += ContactsActivity.formatContactName(phoneContact2);
                                        if (birthdayCALrec.apptStartDateTime == null) {
                                            birthdayCALrec.apptStartDateTime = new DateType();
                                            birthdayCALrec.apptStartDateTime.initDefaults();
                                        }
                                        // Start and end are the same instant, taken from the
                                        // contact's date. The yearly repeat day and month are
                                        // copied from that start, so the entry recurs on the
                                        // stored day and month.
                                        birthdayCALrec.apptStartDateTime.setFrom(birthdate);
                                        birthdayCALrec.apptEndDateTime = (DateType) birthdayCALrec.apptStartDateTime.clone();
                                        birthdayCALrec.repeat.repeatDay = birthdayCALrec.apptStartDateTime.day;
                                        birthdayCALrec.repeat.repeatMonth = birthdayCALrec.apptStartDateTime.month;
                                        // The start year is inserted right after the first
                                        // "Birthday:" tag and any text that followed the tag is
                                        // kept. With tags "Birthday:" and year Y, the result is
                                        // "Birthday:Y"; with "Birthday:,x", it becomes
                                        // "Birthday:Y,x". When the tag is absent, the tags are
                                        // left as they are.
                                        final int firstIndex = birthdayCALrec.actionTags.indexOf("Birthday:");
                                        if (firstIndex >= 0) {
                                            String updatedActionTags = birthdayCALrec.actionTags.substring(0, firstIndex + "Birthday:".length()) + birthdayCALrec.apptStartDateTime.year;
                                            if (firstIndex + "Birthday:".length() < birthdayCALrec.actionTags.length())
                                                updatedActionTags = StringHelpers.newBuilder(updatedActionTags).append(birthdayCALrec.actionTags.substring(firstIndex + "Birthday:".length(), birthdayCALrec.actionTags.length())).toString();
                                            birthdayCALrec.actionTags = updatedActionTags;
                                        }
                                        // The alarm is set to minus days times 86400 (60*60*24).
                                        // For example, 2 days gives -172800. When the contact has
                                        // no birthday alarm, the template's alarm is kept.
                                        if (phoneContact2.birthdayAlarm)
                                            birthdayCALrec.primaryAlarm = phoneContact2.birthdayAlarmDays * -60 * 60 * 24;
                                        CalendarUtils.stampNewRecord(ContactsActivity.appContext, birthdayCALrec, false);
                                        CalendarUtils.validateRecordStrict(birthdayCALrec);
                                        // Only a writeRecord result of 0 counts toward the
                                        // birthdays-imported total; any other result just leaves
                                        // the count unchanged.
                                        final int admitResult2 = RecordStore.writeRecord(ContactsActivity.appContext, birthdayCALrec);
                                        if (admitResult2 == 0) {
                                            savedRecordCount++;
                                        }
                                    }
                                    if (anniversary != null) {
                                        final DateType anniversaryDate = DateType.fromDate(anniversary, false);
                                        final CALrec anniversaryCALrec = CalendarUtils.copyRecord(anniversaryDefaultRecord);
                                        anniversaryCALrec.description += ContactsActivity.formatContactName(phoneContact2);
                                        if (anniversaryCALrec.apptStartDateTime == null) {
                                            anniversaryCALrec.apptStartDateTime = new DateType();
                                            anniversaryCALrec.apptStartDateTime.initDefaults();
                                        }
                                        // Anniversaries follow the same steps as birthdays, using
                                        // the "Anniversary:" tag, the anniversary alarm fields and
                                        // the i10 counter.
                                        anniversaryCALrec.apptStartDateTime.setFrom(anniversaryDate);
                                        anniversaryCALrec.apptEndDateTime = (DateType) anniversaryCALrec.apptStartDateTime.clone();
                                        anniversaryCALrec.repeat.repeatDay = anniversaryCALrec.apptStartDateTime.day;
                                        anniversaryCALrec.repeat.repeatMonth = anniversaryCALrec.apptStartDateTime.month;
                                        final int firstIndex2 = anniversaryCALrec.actionTags.indexOf("Anniversary:");
                                        if (firstIndex2 >= 0) {
                                            String updatedActionTags = anniversaryCALrec.actionTags.substring(0, firstIndex2 + "Anniversary:".length()) + anniversaryCALrec.apptStartDateTime.year;
                                            if (firstIndex2 + "Anniversary:".length() < anniversaryCALrec.actionTags.length())
                                                updatedActionTags = StringHelpers.newBuilder(updatedActionTags).append(anniversaryCALrec.actionTags.substring(firstIndex2 + "Anniversary:".length(), anniversaryCALrec.actionTags.length())).toString();
                                            anniversaryCALrec.actionTags = updatedActionTags;
                                        }
                                        if (phoneContact2.anniversaryAlarm)
                                            anniversaryCALrec.primaryAlarm = phoneContact2.anniversaryAlarmDays * -60 * 60 * 24;
                                        CalendarUtils.stampNewRecord(ContactsActivity.appContext, anniversaryCALrec, false);
                                        CalendarUtils.validateRecordStrict(anniversaryCALrec);
                                        final int admitResult3 = RecordStore.writeRecord(ContactsActivity.appContext, anniversaryCALrec);
                                        if (admitResult3 == 0) {
                                            i10++;
                                        }
                                    }
                                }
                            }
                        }
                        count_birthdaysOnlyCopy2 = savedRecordCount;
                        // The import preference is set only when at least one entry of either kind
                        // was written. The local calendar is always saved and the result message
                        // always shown, reporting both counts, whenever contact data was present.
                        if (count_birthdaysOnlyCopy2 + i10 > 0)  {
                            AppSettings.setPreference(AppSettings.birthdayImportKey, Boolean.TRUE);
                        }
                        CalendarUtils.writeLocalCalendar(ContactsActivity.appContext, false, false);
                        DialogHelper.showMessage(R.drawable.infoicon, ContactsActivity.appContext, ContactsActivity.appContext.getApplicationContext().getResources().getString(R.string.BirthdaysImported) + " " + count_birthdaysOnlyCopy2, ContactsActivity.appContext.getApplicationContext().getResources().getString(R.string.AnniversariesImported) + " " + i10);
                        // alarmMinutes is cleared only on the path where contacts were processed.
                        CalendarUtils.alarmMinutes = null;
                    }
                    break;
                case 18:
                    if (ContactsActivity.photoChunks == null) {
                        break;
                    }
                    // i3 and i4 are declared under an earlier case label. Java's switch shares
                    // their scope but not their initializers, so both must be assigned here before
                    // use. Here i3 counts the contacts that were split.
                    i3 = 0; // count of contact records adjusted
                    int i4 = 0;
                    while (i4 < ContactsActivity.photoChunks.length) {
                        if (ContactsActivity.photoChunks[i4] != null) {
                            final ContactRecord phoneContact = ContactsActivity.readContact(ContactsActivity.appContext, ContactsActivity.photoChunks, i4);
                            // A full name is split only when the first, middle and last names are
                            // all empty and the full name is not. A contact that has any name
                            // part, or no full name, is left unchanged.
                            if (phoneContact.firstName.length() != 0 || phoneContact.middleName.length() != 0 || phoneContact.lastName.length() != 0 || phoneContact.fullName.length() <= 0) {
                                // contact record already has First Name, Middle Name, or Last Name, or has no full name to split
                            } else {
                                // The limit of -1 keeps empty pieces. With pieces A, B, C, D: "A"
                                // gives last A; "A B" gives first A and last B; "A B C D" gives
                                // first A, middle B and last "C D". "A  B", with two spaces, gives
                                // first A, an empty middle and last B.
                                final String[] fraStr = phoneContact.fullName.split(" ", -1);
                                if (fraStr.length == 1) {
                                    phoneContact.lastName = phoneContact.fullName;
                                } else if (fraStr.length == 2) {
                                    phoneContact.firstName = fraStr[0];
                                    phoneContact.lastName = fraStr[1];
                                } else {
                                    phoneContact.firstName = fraStr[0];
                                    phoneContact.middleName = fraStr[1];
                                    for (int i6 = 2; i6 < fraStr.length; i6++) {
                                        // Since lastName started empty, a space separator is added
                                        // only in front of the second and later pieces. That way
                                        // the joined last name never begins with a space.
                                        if (phoneContact.lastName.length() > 0) {
                                            phoneContact.lastName = StringHelpers.appendTwoStrings(new StringBuilder(), phoneContact.lastName, " ");
                                        }
                                        phoneContact.lastName += fraStr[i6];
                                    }
                                }
                                // Unlike the other repair passes, this save passes true as its
                                // final argument.
                                ContactsActivity.saveContactToArray(ContactsActivity.appContext, phoneContact, i4, true);
                                i3++;
                            }
                        }
                        i4++;
                    }
                    // The list is reloaded only if something changed, but the count toast and the
                    // redraw always run, even when the count is 0.
                    if (i3 > 0) {
                        ContactsActivity.reloadContactList(ContactsActivity.appContext);
                    }
                    CalendarMain.displayToast2(ContactsActivity.appContext, ContactsActivity.appContext.getApplicationContext().getResources().getString(R.string.RecordsUpdated) + " " + i3, 1);
                    ContactsActivity.refreshContactView(false);
                    break;
                case 19:
                    // The duplicate report is deleted before the scan so it holds only this run's
                    // findings. Entries are added to it only when the debug flag is on.
                    final String duplicateListFile = StringHelpers.appendTwoStrings(new StringBuilder(), AppSettings.dataDirName, "ListOfDuplicateContactIDs.txt");
                    new File(duplicateListFile).delete();
                    if (ContactsActivity.photoChunks == null) {
                        break;
                    }
                    // The outer index is again the static contactCount, so it ends at
                    // photoChunks.length. Every other populated slot whose ID matches, ignoring
                    // case, is given a fresh ID from newUserFileName and saved. The slot that is
                    // kept is the one scanned first, and the one renamed is the later match.
                    ContactsActivity.contactCount = 0;
                    int count_selectAllOnly3 = 0; // count of contact records fixed
                    while (ContactsActivity.contactCount < ContactsActivity.photoChunks.length) {
                        if (ContactsActivity.photoChunks[ContactsActivity.contactCount] != null) {
                            final String dupID = ContactsActivity.getStringField(ContactsActivity.contactCount, ContactRecord.idFieldIndex);
                            for (i4 = 0; i4 < ContactsActivity.photoChunks.length; i4++) { // find a contact record that has the same unique ID
                                if (ContactsActivity.contactCount != i4 && ContactsActivity.photoChunks[i4] != null) {
                                    final String dupID2 = ContactsActivity.getStringField(i4, ContactRecord.idFieldIndex);
                                    // For example, if three slots share one ID, the pass from the
                                    // first renames the other two and the counter reaches 2. When
                                    // the outer loop later reaches them, they no longer match.
                                    if (dupID.equalsIgnoreCase(dupID2)) {
                                        // at least one duplicate ID was found. assign new ID
                                        ContactsActivity.selectedIndex = i4;
                                        ContactsActivity.selectedContact = ContactsActivity.readContact(ContactsActivity.appContext, ContactsActivity.photoChunks, ContactsActivity.selectedIndex);
                                        // selectedIndex and selectedContact are left pointing at
                                        // the last record renamed in this pass.
                                        ContactsActivity.selectedContact.uniqueId = CalendarUtils.newUserFileName();
                                        ContactsActivity.saveContactToArray(ContactsActivity.appContext, ContactsActivity.selectedContact, ContactsActivity.selectedIndex, false);
                                        count_selectAllOnly3++;
                                        if (AppSettings.isEnabled(AppSettings.debugFlag)) {
                                            final ContactRecord contact1 = ContactsActivity.readContact(ContactsActivity.appContext, ContactsActivity.photoChunks, ContactsActivity.contactCount);
                                            CalendarUtils.appendToFile(ContactsActivity.appContext, "Name1: " + ContactsActivity.formatContactName(contact1) + ". Name2: " + ContactsActivity.formatContactName(ContactsActivity.selectedContact) + ". Duplicate ID: = " + dupID + AppSettings.lineSeparator, duplicateListFile);
                                        }
                                    }
                                }
                            }
                        }
                        ContactsActivity.contactCount++;
                    }
                    // clearContacts runs, and the warning icon is used, only when at least one ID
                    // was reassigned. Otherwise an info message reports that there are no
                    // duplicates.
                    if (count_selectAllOnly3 > 0) {
                        ContactsActivity.clearContacts(ContactsActivity.appContext, false);
                        DialogHelper.showMessage(R.drawable.warningicon, ContactsActivity.appContext, StringHelpers.getAppString(ContactsActivity.appContext,R.string.DuplicateIDScanComplete), ContactsActivity.appContext.getApplicationContext().getResources().getString(R.string.NumberOfDuplicateIDs) + " " + count_selectAllOnly3);
                    } else {
                        DialogHelper.showMessage(R.drawable.infoicon, ContactsActivity.appContext, StringHelpers.getAppString(ContactsActivity.appContext,R.string.DuplicateIDScanComplete), ContactsActivity.appContext.getApplicationContext().getResources().getString(R.string.no_duplicate_ids));
                    }
                    break;
            }
            // This ends the default branch of the outer switch on action; the inner switch has
            // already run the chosen item.
            break;
        }
    }

}

package com.solnerix.PimlicalA;
import BraviVan.CALrec;
import BraviVan.ContactRecord;
import BraviVan.CustomAlarmType;
import BraviVan.DateType;
import BraviVan.MessageDisplay;
import BraviVan.StringUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.view.GestureDetector;
import android.widget.AdapterView;
import java.io.File;
import java.util.ArrayList;
import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.CalendarMenuListener;
import app.listeners.RecordStore;
import app.listeners.CalendarDialogClickListener;
import app.listeners.ListItemClickHandler;
import app.listeners.LongPressListener;
import app.listeners.ItemLongClickListener;
import app.listeners.CalendarUiTask;
import app.listeners.FilterUtils;

/**
 * Main calendar activity. Most of its state is static so that dialogs, listeners and other
 * activities can reach it without a reference to this instance. Each listener below gets this
 * activity and an integer that selects which behaviour it runs, so the numbers must stay unique
 * per listener class.
 */
public class CalendarMain extends Activity implements GestureDetector.OnGestureListener
{
    public static boolean initialized;
    public static Resources resources;
    public static String[] calendarNames;
    public static Context appContext;
    public static boolean busyFlag;
    public static Context mainContext;
    public static boolean paused;
    public static boolean refreshPending;
    public static boolean restartPending;
    public static int lastSelectedRow = -1;
    public static Dialog currentDialog;
    public static String quickEntryText;
    public static DateType currentDate;
    public static Dialog aboutDialog;
    public static Dialog editDialog;
    public static ArrayList selectedRecords;
    public static Dialog eventSelectionDialog;
    public static Dialog confirmDialog;
    public static DateType endDate;
    public static long fileLength;
    public static CALrec filterRecord;
    public static int iconCount;
    public static int listCallback;
    public static Dialog prefFontDialog;
    public static int selectionCount;
    public static DateType t4;
    public static Dialog infoDialog;
    public static ArrayList allRecords = new ArrayList<>();
    public static DateType selectedDate2 = null;
    public static DateType createDate = null;
    public static DateType selectedDate = null;
    public static int menuCount = 0;
    public static int optionCount = 0;
    public static int timePickerCount = 0;
    public static int passwordCount = 0;
    public static int queryCount = 0;
    public static int taskCount = 0;
    public static int listDialogMode = 0;
    public static int colorCount = 0;
    public static boolean listPositioned = false;
    public static int attendeeSelection = 0;
    public static String findFontName = "";
    public static int findFontCompare = 0;
    public static String searchText = "";
    public static boolean showAllDay = true;
    public static boolean autoSyncFlag = true;
    public static boolean findInCustomFlag = true;
    public static boolean listChanged = false;
    public static String statusText = "";
    public static CalendarMain instance = null;
    public static boolean cacheDeleted = false;
    public static DateType w2 = null;
    public static final String[] extraMenuItems = {"Create MS Exception Set|4|4|40"};
    public static final String[] statusCodes = {"N", "C", "X", "D", "A"};
    public static int activityState = 0;
    public static boolean permissionRequested = false;
    public static DateType lastDate = null;
    public static boolean firstLaunch = true;
    public static boolean restoring = false;
    public GestureDetector gestureDetector;
    public AdapterView.OnItemClickListener itemClickListener = null;
    public final CalendarUiTask uiTask0 = new CalendarUiTask(this, 0);
    public final CalendarUiTask uiTask1 = new CalendarUiTask(this, 1);
    public final CalendarUiTask uiTask2 = new CalendarUiTask(this, 2);
    public final CalendarUiTask uiTask3 = new CalendarUiTask(this, 3);
    public final CalendarUiTask uiTask4 = new CalendarUiTask(this, 4);
    public final ListItemClickHandler itemClickHandler6 = new ListItemClickHandler(this, 6);
    public final ItemLongClickListener longClickListener2 = new ItemLongClickListener(this, 2);
    public final ListItemClickHandler itemClickHandler7 = new ListItemClickHandler(this, 7);
    public final ListItemClickHandler itemClickHandler0 = new ListItemClickHandler(this, 0);
    public final ListItemClickHandler q = new ListItemClickHandler(this, 1);
    public final CalendarDialogClickListener dialogClickListener8 = new CalendarDialogClickListener(this, 8);
    public final ListItemClickHandler itemClickHandler3 = new ListItemClickHandler(this, 3);
    public final ItemLongClickListener longClickListener1 = new ItemLongClickListener(this, 1);
    public final ListItemClickHandler v = new ListItemClickHandler(this, 4);
    public final CalendarMenuListener menuListener1 = new CalendarMenuListener(this, 1);
    public final LongPressListener longPressListener23 = new LongPressListener(this, 23);
    public final CalendarMenuListener menuListener2 = new CalendarMenuListener(this, 2);
    public final CalendarUiTask z = new CalendarUiTask(this, 6);
    public final CalendarUiTask uiTask7 = new CalendarUiTask(this, 7);
    public final CalendarUiTask uiTask8 = new CalendarUiTask(this, 8);
    public final CalendarUiTask uiTask9 = new CalendarUiTask(this, 9);
    public final CalendarUiTask uiTask10 = new CalendarUiTask(this, 10);

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
        String responseString = "";
        int i;

        if (requestCode == 10)
        {
            StringUtils.appendAndShow(new StringBuilder("onActivityResult() for Contacts, resultCode was "), (resultCode != RESULT_OK) ? StringUtils.appendInt("",resultCode) : "RESULT_OK", CalendarMain.appContext);

            // A pending lookup set inside the contacts screen takes priority. The link search runs
            // and the method returns, so the cancel handling below is skipped.
            if ((ContactsActivity.pendingLookup != null) && (ContactsActivity.pendingLookup.length() > 0))
            {
                searchByLink(CalendarMain.appContext,ContactsActivity.pendingLookup);
                return;
            }
            else
            {
                // Cancelling only re-opens the screen when no alarm wake lock is held, so an alarm
                // that fired meanwhile is not covered by the re-opened view.
                if ((resultCode == RESULT_CANCELED) && (AlarmReceiver.wakeLock == null))
                {
                    w2(true, true);
                }
            }
        }
        else if (requestCode == 14)
        {
            StringUtils.appendAndShow(new StringBuilder("onActivityResult() for VIEW_MEMOS, resultCode was "), (resultCode != RESULT_OK) ? StringUtils.appendInt(" ",resultCode) : "RESULT_OK", CalendarMain.appContext);

            // This is the memo counterpart of the contacts branch above: a pending memo id wins
            // and returns early.
            if ((MemoActivity.pendingMemoId != null) && (MemoActivity.pendingMemoId.length() > 0))
            {
                searchByLinkText(MemoActivity.pendingMemoId);
                return;
            }
            else
            {
                if ((resultCode == RESULT_CANCELED) && (AlarmReceiver.wakeLock == null))
                {
                    launchMemoActivity("EditingMemos",true);
                }
            }
        }
        else if (requestCode == 7)
        {
            if (resultCode == RESULT_OK)
            {
                if (data != null)
                {
                    Bundle tempBundle = data.getExtras();
                    String longString = "";
                    String memoTitle = "";

                    if (tempBundle != null)
                    {
                        // Commas become ";" and "|" becomes "/" so the title cannot break the
                        // comma-separated fields of a link or the "|" that separates one link from
                        // the next.
                        memoTitle = AppSettings.replaceChars(AppSettings.replaceChars(tempBundle.getString("MemoTitle"),",",";"),"|","/");
                        longString = StringUtils.startBuilder("-1,", memoTitle, "MemoUniqueID").append(tempBundle.getString("MemoUniqueID")).toString();
                        // A record can hold several links. A new link is appended after any
                        // existing ones as "existing|new" rather than replacing them.
                        if ((filterRecord.link != null) && (filterRecord.link.linkString.length() > 0))
                        {
                            longString = StringUtils.appendThreeStrings(new StringBuilder(), filterRecord.link.linkString, "|", longString);
                        }

                        // The second argument is true only when no edit dialog is open. When one
                        // is open, the edit dialog is shown again and any event selection dialog
                        // is closed, with listDialogMode reset to 0.
                        setLinkString(longString, CalendarMain.editDialog == null);
                        if (CalendarMain.editDialog != null)
                        {
                            showDialog(5);
                            if (eventSelectionDialog != null)
                            {
                                eventSelectionDialog.dismiss();
                                eventSelectionDialog = null;

                                listDialogMode = 0;
                            }
                        }
                        CalendarMain.showToastMessage(new StringBuilder().append(CalendarMain.resources.getString(com.solnerix.PimlicalA.R.string.EventLinkedToMemo)).append(" ").append(longString).toString());
                    }
                }
            }
        }
        else if (requestCode == 0)
        {
            if (filterRecord != null)
            {
                if (resultCode == RESULT_OK)
                {
                    String contactString = "";
                    String contactString2 = "";
                    String contactString3 = "";

                    // Two sources of contacts exist. With the app's own contacts file the chosen
                    // record comes from ContactsActivity.selectedContact. Otherwise the system
                    // contact URI returned in the intent is queried.
                    if (CalendarMain.hasContactsFile())
                    {
                        ContactRecord contactRecord = ContactsActivity.selectedContact;

                        if (contactRecord != null)
                        {
                            contactString2 = ContactsActivity.formatSortedName(appContext,contactRecord.givenName, contactRecord.middleName, contactRecord.familyName);
                            if (contactString2.length() == 0)
                            {
                                contactString2 = contactRecord.displayName;
                            }

                            contactString = "1234567890";
                            contactString3 = contactRecord.lookupKey;
                        }
                    }
                    else
                    {
                        Uri contactUri = data.getData();
                        Cursor cursor = getContentResolver().query(contactUri, null, null, null, null);

                        cursor.moveToFirst();

                        contactString = cursor.getString(cursor.getColumnIndex("_id"));
                        contactString2 = cursor.getString(cursor.getColumnIndex("display_name"));
                        // The display name is cleaned the same way as memo titles because it
                        // becomes the third comma-separated field of the link.
                        contactString2 = AppSettings.replaceChars(AppSettings.replaceChars(contactString2,",",";"),"|","/");
                        contactString3 = cursor.getString(cursor.getColumnIndex("lookup"));
                    }

                    // A link is built only when a lookup key was found. Its form is
                    // "id,lookup,name", for example "42,abc,Smith; John" for a display name
                    // "Smith, John".
                    if (contactString3.length() > 0)
                    {
                        contactString3 = contactString + "," + contactString3 + "," + contactString2;

                        if ((filterRecord.link != null) && (filterRecord.link.linkString.length() > 0))
                        {
                            contactString3 = StringUtils.appendThreeStrings(new StringBuilder(), filterRecord.link.linkString, "|", contactString3);
                        }

                        setLinkString(contactString3, CalendarMain.editDialog == null);
                    }
                    if (CalendarMain.editDialog != null)
                    {
                        showDialog(5);
                        if (eventSelectionDialog != null)
                        {
                            eventSelectionDialog.dismiss();
                            eventSelectionDialog = null;

                            listDialogMode = 0;
                        }
                    }

                    // contactString3 was replaced by the full link above, so this check still
                    // tells whether a link was made. The toast only appears in that case.
                    if (contactString3.length() > 0)
                    {
                        CalendarMain.showToastMessage(new StringBuilder().append(CalendarMain.resources.getString(com.solnerix.PimlicalA.R.string.EventLinkedToContact)).append(" ").append(contactString2).toString());
                    }
                }
            }
        }
        else if (requestCode == 3)
        {
            if (resultCode == RESULT_OK)
            {
                try
                {
                    Uri contactUri = null;
                    String contactString = "";
                    String contactString2 = "";

                    // With the contacts file, the search runs directly on the lookup key.
                    // Otherwise records are collected by lookup key or display name, and either
                    // one on its own is enough.
                    if (CalendarMain.hasContactsFile())
                    {
                        ContactRecord aContact = ContactsActivity.selectedContact;
                        if (aContact != null)
                        {
                            searchByLink(appContext,aContact.lookupKey);
                        }
                    }
                    else
                    {
                        contactUri = data.getData();
                        Cursor cursor = getContentResolver().query(contactUri, null, null, null, null);

                        cursor.moveToFirst();

                        contactString = cursor.getString(cursor.getColumnIndex("lookup"));
                        contactString2 = cursor.getString(cursor.getColumnIndex("display_name"));

                        if ((contactString.length() > 0) || (contactString2.length() > 0))
                        {
                            CalendarUtils.collectLinkedRecords(contactString,contactString2);

                            if (selectedRecords.isEmpty())
                            {
                                MessageDisplay.showMessage(appContext,resources.getString(com.solnerix.PimlicalA.R.string.NoLinksFound),com.solnerix.PimlicalA.R.drawable.infoicon);
                            }
                            else
                            {
                                // The list dialog is opened in mode 4 with no selected date, and
                                // list refresh and positioning are reset so it starts from the
                                // collected records.
                                selectedDate2 = null;

                                listDialogMode = 4;

                                CalendarUtils.listNeedsRefresh = false;
                                listPositioned = false;

                                showDialog(7);
                            }
                        }
                        else
                        {
                            MessageDisplay.showMessage(appContext,resources.getString(com.solnerix.PimlicalA.R.string.NoLinksFound),com.solnerix.PimlicalA.R.drawable.infoicon);
                        }
                    }
                }
                catch(Exception e)
                {
                    MessageDisplay.showMessage(appContext,resources.getString(com.solnerix.PimlicalA.R.string.NoLinksFound),com.solnerix.PimlicalA.R.drawable.infoicon);
                }
            }
        }
        else if (requestCode == 5)
        {
            if (resultCode == RESULT_OK)
            {
                if (CalendarMain.hasContactsFile())
                {
                    CALrec record = filterRecord;
                    Context context = appContext;

                    ContactRecord c = ContactsActivity.selectedContact;
                    String name = ContactsActivity.formatSortedName(context, c.givenName, c.middleName, c.familyName);
                    String tempString = "";
                    String[] emailAddresses = null;
                    String[] emailLabels = null;
                    String emailAddresses4b[] = {
                            c.email1,
                            c.email2,
                            c.email3,
                            c.email4,
                            c.email5,
                            c.email6
                    };

                    String emailLabels4b[] = {
                            c.emailLabel1,
                            c.emailLabel2,
                            c.emailLabel3,
                            c.emailLabel4,
                            c.emailLabel5,
                            c.emailLabel6
                    };

                    // Collect the contact's distinct e-mail addresses with their labels
                    for (i = 0; i < emailAddresses4b.length; i++)
                    {
                        if ((emailAddresses4b[i] != null) && (emailAddresses4b[i].length() != 0))
                        {
                            if (emailAddresses != null)
                            {
                                int j;

                                for (j = 0; j < emailAddresses.length; j++)
                                {
                                    if (emailAddresses[j].equalsIgnoreCase(emailAddresses4b[i]))
                                    {
                                        break;
                                    }
                                }

                                if (j < emailAddresses.length)
                                {
                                    continue;
                                }
                            }

                            if (emailAddresses == null)
                            {
                                emailAddresses = new String[1];
                                emailLabels = new String[1];
                            }
                            else
                            {
                                String tempArray[];
                                tempArray = new String[emailAddresses.length + 1];
                                String tempArray2[] = new String[emailLabels.length + 1];
                                System.arraycopy(emailAddresses,0,tempArray,0,emailAddresses.length);
                                System.arraycopy(emailLabels,0,tempArray2,0,emailLabels.length);
                                emailAddresses = tempArray;
                                emailLabels = tempArray2;
                            }

                            emailAddresses[emailAddresses.length - 1] = emailAddresses4b[i];
                            emailLabels[emailLabels.length - 1] = emailLabels4b[i];

                            // After the loop this holds the index of the last address kept.
                            attendeeSelection = emailLabels.length - 1;
                        }
                    }

                    boolean complete = true;

                    // With exactly one address it goes straight onto the attendee. With several, a
                    // picker (editor 24) is opened and the attendee is added now with an empty
                    // address, and dialog 31 is held back until the choice is made. With none, the
                    // attendee has no address.
                    if (emailAddresses != null)
                    {
                        if (emailAddresses.length == 1)
                        {
                            tempString = emailAddresses[0];
                        }
                        else
                        {
                            instance.launchEditor(24,StringUtils.getAppString(appContext, com.solnerix.PimlicalA.R.string.SelectEmailSpinLabel), emailAddresses,0,false,null,null,null);

                            complete = false;
                        }
                    }

                    // The role uses entry 1 and the status uses entry 3 of their resource arrays,
                    // so those arrays need at least 2 and 4 entries.
                    RecordStore.addAttendee(record,name,tempString,StringUtils.getStringArrayRes(appContext, com.solnerix.PimlicalA.R.array.AttendeeRoleList)[1],StringUtils.getStringArrayRes(appContext, com.solnerix.PimlicalA.R.array.AttendeeStatusList)[3]);

                    if (complete != false)
                    {
                        showDialog(31);
                    }
                }
                else
                {
                    Uri contactData = data.getData();
                    Cursor cursor = getContentResolver().query(contactData, null, null, null, null);

                    cursor.moveToFirst();

                    String name = cursor.getString(cursor.getColumnIndex("display_name"));
                    String id = cursor.getString(cursor.getColumnIndex("_id"));
                    String[] emailAddresses = null;
                    String[] emailLabels = null;
                    String tempString = "";
                    CALrec record = filterRecord;

                    // Second query: the data rows of the picked contact. data1 is the address and
                    // data2 its label, with the same case-insensitive duplicate rule as above.
                    cursor = getContentResolver().query(RecordStore.contactsUri, null, "contact_id = ?", new String[]{id}, null);

                    while (cursor.moveToNext())
                    {
                        int k;

                        String data1 = cursor.getString(cursor.getColumnIndex("data1"));

                        if (emailAddresses != null)
                        {
                            for (k = 0; k < emailAddresses.length; k++)
                            {
                                if (emailAddresses[k].equalsIgnoreCase(data1))
                                {
                                    break;
                                }
                            }

                            if (k < emailAddresses.length)
                            {
                                continue;
                            }
                        }

                        if (emailAddresses == null)
                        {
                            emailAddresses = new String[1];
                            emailLabels = new String[1];
                        }
                        else
                        {
                            String tempArray[] = new String[emailAddresses.length + 1];
                            String tempArray2[] = new String[emailLabels.length + 1];
                            System.arraycopy(emailAddresses,0,tempArray,0,emailAddresses.length);
                            System.arraycopy(emailLabels,0,tempArray2,0,emailLabels.length);
                            emailAddresses = tempArray;
                            emailLabels = tempArray2;
                        }

                        emailAddresses[emailAddresses.length - 1] = data1;
                        emailLabels[emailLabels.length - 1] = cursor.getString(cursor.getColumnIndex("data2"));
                    }

                    cursor.close();

                    boolean complete4b = true;

                    if (emailAddresses != null)
                    {
                        if (emailAddresses.length == 1)
                        {
                            tempString = emailAddresses[0];
                        }
                        else
                        {
                            instance.launchEditor(24,	resources.getString(com.solnerix.PimlicalA.R.string.SelectEmailSpinLabel), emailAddresses,0,false,null,null,null);

                            complete4b = false;
                        }
                    }

                    RecordStore.addAttendee(record,name,tempString,resources.getStringArray(com.solnerix.PimlicalA.R.array.AttendeeRoleList)[1],resources.getStringArray(com.solnerix.PimlicalA.R.array.AttendeeStatusList)[3]);

                    if (complete4b != false)
                    {
                        showDialog(31);
                    }
                }
            }
        }
        else if (requestCode == 6)
        {
            int slot5;

            // The slot is found from the current dialog text before the result is checked, because
            // both the picked and the cancelled paths use it.
            slot5 = AppSettings.findSoundIndex(AppSettings.dialogText);

            if (resultCode == RESULT_OK)
            {
                String string = "";

                Uri soundURI = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                Ringtone ringTone = RingtoneManager.getRingtone(appContext, soundURI);

                String name = ringTone.getTitle(appContext);

                // The stored value is "title|uri" when the ringtone has a title and just the URI
                // otherwise. A null pick clears the slot and the saved URI.
                if (soundURI != null)
                {
                    string = soundURI.toString();

                    if ((name != null) && (name.length() > 0))
                    {
                        string = StringUtils.concatThree(name,"|",string);
                    }

                    AppSettings.setSoundSlot(slot5, string);
                    AppSettings.saveAlarmSoundUri(appContext, string);
                    AlarmActivity.playAlarmSound(soundURI);

                    showToastMessage(resources.getString(com.solnerix.PimlicalA.R.string.tap_to_silence_alarm));
                }
                else
                {
                    AppSettings.setSoundSlot(slot5, "");
                    AppSettings.saveAlarmSoundUri(appContext, "");
                }

                showDialog(34);
            }
            else
            {
                String string = AppSettings.loadAlarmSound(slot5);
                if (string.length() > 0)
                {
                    // When cancelled, the existing sound is played again. Any "title|" prefix is
                    // stripped first, for example "Bell|X" plays X. A "|" at index 0 is not
                    // treated as a prefix.
                    int i1 = string.indexOf("|");
                    if (i1 > 0)
                    {
                        string = StringUtils.substringAfterIndex(string, "|", 1);
                    }

                    AlarmActivity.playAlarmSound(Uri.parse(string));

                    showToastMessage(resources.getString(com.solnerix.PimlicalA.R.string.playing_existing_alarm));
                }
            }
        }
        else if (requestCode == 11)
        {
            if (resultCode == RESULT_OK)
            {
                String string = "";

                Uri soundURI = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                Ringtone ringTone = RingtoneManager.getRingtone(appContext, soundURI);

                String name = ringTone.getTitle(appContext);

                if (soundURI != null)
                {
                    // Per-event alarm sound. The record gets a CustomAlarmType before its alarm
                    // text is set. The text uses the same "title|uri" form as the global slots.
                    if (filterRecord != null)
                    {
                        CALrec record = filterRecord;
                        if (record.customAlarm == null)
                        {
                            record.customAlarm = new CustomAlarmType();
                        }

                        string = soundURI.toString();

                        if ((name != null) && (name.length() > 0))
                        {
                            string = StringUtils.concatThree(name,"|",string);
                        }

                        AlarmActivity.setAndroidAlarmText(CalendarMain.filterRecord, string);
                        AlarmActivity.playAlarmSound(soundURI);

                        showToastMessage(resources.getString(com.solnerix.PimlicalA.R.string.tap_to_silence_alarm));
                        showDialog(5);
                    }
                    else
                    {
                        AlarmActivity.setAndroidAlarmText(CalendarMain.filterRecord, "");
                    }
                }
                else
                {
                    AlarmActivity.setAndroidAlarmText(CalendarMain.filterRecord, "");
                }
            }
            else
            {
                // When cancelled, the event's current alarm sound, if there is one, is played so
                // the user hears what remains selected.
                String string = AlarmActivity.getAndroidAlarmTag(CalendarMain.filterRecord);
                if (string.length() > 0)
                {
                    AlarmActivity.playAlarmSound(Uri.parse(string));

                    showToastMessage(resources.getString(com.solnerix.PimlicalA.R.string.playing_existing_alarm));
                }
            }

            showDialog(5);
        }
        else if (requestCode == 4)
        {
            if (resultCode == RESULT_OK)
            {
                if (CalendarMain.hasContactsFile())
                {
                    CalendarUtils.transformRecordText(filterRecord,ContactsActivity.selectedContact);
                }
                else
                {
                    ContentResolver contentResolver = getContentResolver();
                    Uri contactData = data.getData();
                    Cursor cursor = contentResolver.query(contactData, null, null, null, null);

                    cursor.moveToFirst();

                    // Contact tokens are expanded in the description, note, location and the first
                    // four custom fields. Null or missing custom fields are left alone. Date
                    // tokens are substituted only after all contact tokens.
                    filterRecord.description = CalendarUtils.expandContactTokens(filterRecord.description,cursor,contentResolver,filterRecord);
                    filterRecord.note = CalendarUtils.expandContactTokens(filterRecord.note,cursor,contentResolver,filterRecord);
                    filterRecord.location = CalendarUtils.expandContactTokens(filterRecord.location,cursor,contentResolver,filterRecord);

                    for (i = 0; i < 4; i++)
                    {
                        if ((filterRecord.customFields != null) && (filterRecord.customFields.length > i))
                        {
                            if (filterRecord.customFields[i] != null)
                            {
                                filterRecord.customFields[i] = CalendarUtils.expandContactTokens(filterRecord.customFields[i],cursor,contentResolver,filterRecord);
                            }
                        }
                    }

                    FilterUtils.substituteDateTokens(filterRecord);

                    cursor.close();
                }

                refreshAfterUpdate();
            }
        }
        else if (requestCode == 1)
        {
            if (resultCode == RESULT_OK)
            {
                ArrayList matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                // Voice entry defaults to today. When the date filter is on, it uses the filter's
                // start date instead.
                selectedDate2 = DateType.today();

                if (AppSettings.isDateFilterOn(AppSettings.dateFilterMode) == 1)
                {
                    selectedDate2.setDate(CalendarUtils.activeFilter.startDateFilter);
                }

                quickEntryText = (String)matches.get(0);

                String string = quickEntryText.toLowerCase();

                // The match is lowercased for the prefix test, but the remainder is cut from the
                // original text, so its case is kept. This relies on the SaveString resource being
                // lowercase and on lowercasing not changing the length of the prefix.
                if (string.startsWith(resources.getString(com.solnerix.PimlicalA.R.string.SaveString)) != false)
                {
                    string = quickEntryText.substring(resources.getString(com.solnerix.PimlicalA.R.string.SaveString).length()).trim();

                    CalendarUtils.addFromText(string);
                }
                else
                {
                    // Several recognition results open a picker (editor 14) with nothing
                    // preselected. A single result goes to the quick-entry dialog 17.
                    if (matches.size() > 1)
                    {
                        String[] speech = new String[matches.size()];

                        for (i = 0; i < matches.size(); i++)
                        {
                            speech[i] = (String)matches.get(i);
                        }

                        launchEditor(14,resources.getString(com.solnerix.PimlicalA.R.string.SelectVoiceInputLabel), speech,-1,false,null,null,null);
                    }
                    else
                    {
                        showDialog(17);
                    }
                }
            }
        }
        else if (requestCode == 2)
        {
            if (resultCode == RESULT_OK)
            {
                // The order matters here. Preferences are written first and the startup cache is
                // deleted before re-initialising, then the listeners are re-attached, then the
                // calendar is re-read with mode 3, so the re-read works from the new settings. A
                // cancelled result only dismisses the pending dialog.
                CalendarUtils.writeSystemPreferences(appContext);

                CalendarMain.deleteStartupCache(appContext);

                ensureInitialized();

                RecordStore.attachListener(this);
                RecordStore.attachActivity(this);

                reReadCalendar(3);
            }
            else
            {
                dismissPendingDialog();
            }
        }
        else if (requestCode == 8)
        {
            recycleScreenBitmap();

            // The memo text is read from "<data dir>PimlicalMemos<separator><title>.txt" and
            // stored in the memo's location field before the memo screen is re-opened.
            String passedString = StringUtils.appendTwoStrings(new StringBuilder().append(AppSettings.dataDirName).append("PimlicalMemos").append(CalendarUtils.pathSeparator),
                    MemoActivity.selectedMemo.title, ".txt");

            String string = CalendarUtils.readStringFromFile2(appContext, passedString);

            if (MemoActivity.selectedMemo != null)
            {
                MemoActivity.selectedMemo.location = string;

                MemoActivity.storeMemoRecord(MemoActivity.appContext,MemoActivity.selectedMemo,MemoActivity.selectedRecordIndex,false);
            }

            launchMemoActivity("EditingMemos",false);
        }
        else if (requestCode == 9)
        {
            CalendarUtils.listNeedsRefresh = false;

            listPositioned = false;

            showDialog(7);
        }
        else if (requestCode == 12)
        {
            switch (resultCode)
            {
                // Only a successful pick is handled. The file path comes from the MediaStore DATA
                // column and the image is copied from there.
                case RESULT_OK:
                {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = { MediaStore.Images.Media.DATA };

                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();

                    copyImageToPimlicalImages(picturePath);
                    break;
                }
            }
        }
        else if (requestCode == 15)
        {
            // Install permission is only checked on API 26 and later. When it is granted, the
            // pending intent is started and this activity finishes. Otherwise a toast says
            // permission was denied.
            if ((Build.VERSION.SDK_INT >= 26) && (getPackageManager().canRequestPackageInstalls()))
            {
                instance.startActivity(CalendarUtils.pendingIntent);
                finish();
            }
            else
            {
                showToastMessage(resources.getString(com.solnerix.PimlicalA.R.string.InstallPermissionDenied));
            }
        }
        else if (requestCode == 16)
        {
            // The denial toast needs all four conditions: an overlay is required, the app's record
            // does not mark it granted, API 29 or later, and the system still refuses overlays.
            if ((AppSettings.isOverlayRequired(AppSettings.overlayPermissionCode) != false) && (AppSettings.isOverlayGranted(AppSettings.overlayPermissionCode) == false)
                    && (Build.VERSION.SDK_INT >= 29) && (Settings.canDrawOverlays(appContext) == false))
            {
                showToastMessage(resources.getString(com.solnerix.PimlicalA.R.string.OverlayPermissionDenied));
            }
        }
        else if (requestCode == 17)
        {
            // Storage directories are only listed on API 30 and later. On older versions, or when
            // listing fails, "NULL" is shown. Names are separated by a blank line, so "a" and "b"
            // show as "a\n\nb".
            File folder =
                    (Build.VERSION.SDK_INT >= 30) ? Environment.getStorageDirectory()
                            : null;

            File[] listOFiles = (folder != null) ? folder.listFiles() : null;

            String string = responseString;

            if (listOFiles == null)
            {
                string = "NULL";
            }
            else
            {
                for (i = 0; i < listOFiles.length; i++)
                {
                    if (string.length() > 0)
                    {
                        string = string.concat("\n\n");
                    }

                    string = StringUtils.newBuilder(string).append(listOFiles[i].getName()).toString();
                }

                new File(StringUtils.appendTwoStrings(new StringBuilder().append(Environment.getExternalStorageDirectory()).append(CalendarUtils.pathSeparator).append("Pimlical"), CalendarUtils.pathSeparator, "FileCopiedFromUSB.pdf"));
            }

            MessageDisplay.showMessageWithIcon(com.solnerix.PimlicalA.R.drawable.infoicon, appContext, "File List", string);
        }
    }

	@Override
	public final void onBackPressed()
	{
        if (
                         (CalendarUtils.dirty2 != false)
                                 || (CalendarMain.activityState != 0)
						|| (CalendarUtils.isPaused != false)
						|| (CalendarUtils.cancelRequested != false)
						|| (CalendarUtils.autoSaveEnabled != false)
		)
		{
		}
        else
		{
			super.onBackPressed();
		}

        CalendarUtils.logWithUpdateTriggers(mainContext,"calendarMain.onBackPressed() called...");

        // Without loaded preferences nothing is scheduled. If no trigger time is cached, the next
        // alarm is scheduled now.
        if (CalendarUtils.prefsLoaded != false)
        {
            DateType currentDate4 = DateType.currentTime();

            if (CalendarUtils.cachedDate != null)
            {
                // The current time is moved back 10 ms. A cached trigger at or after that moment
                // is only logged as possibly unscheduled, and no alarm is scheduled here in that
                // case.
                currentDate4.shiftMillis(-10L);

                if (CalendarUtils.cachedDate.compareTo(currentDate4) >= 0)
                {
                    CalendarUtils.logWithUpdateTriggers(CalendarMain.appContext,"CalendarMain.onBackPressed(): Next Alarm might Not be Scheduled? TriggerTime: " + CalendarUtils.cachedDate.formatTime(true));
                }
            }
            else
            {
                AlarmActivity.scheduleNextAlarm2(appContext, false,false);
            }
        }
    }
}

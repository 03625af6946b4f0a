package com.solnerix.PimlicalA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ListView;

import BraviVan.ContactRecord;
import BraviVan.DateType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The contacts: kept in PimlicalContacts/Contacts.dat, listed, exchanged as vCards, backed up. */
@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        CalendarUtils.initStoragePath(context);
        AppSettings.readPreferenceFile(context, "Home");
        CalendarMain.appContext = context; // as a started CalendarMain leaves them
        CalendarMain.resources = context.getResources();
        ContactsActivity.appContext = ContactsActivity.context = context;
        ContactsActivity.photoChunks = null;
        ContactsActivity.clearContacts(context, true); // an empty Contacts.dat
        save("Ada", "Lovelace", "+44 20 7946 0000");
        save("Charles", "Babbage", "+44 20 7946 0001");
        ContactsActivity.photoChunks = null;
    }

    private void save(String first, String last, String phone) {
        ContactRecord contact = new ContactRecord(context);
        contact.firstName = first;
        contact.lastName = last;
        contact.phone1 = phone;
        ContactsActivity.saveContactToArray2(context, contact, -1, true);
    }

    /** The contacts started as Android starts them, Contacts.dat read by the worker thread. */
    private ContactsActivity startContacts() throws Exception {
        ContactsActivity.photoChunks = null;
        ContactsActivity.contactList = null;
        ContactsActivity activity = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        for (int i = 0; i < 100 && ContactsActivity.contactList == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    /** The last names of the contacts in Contacts.dat, read afresh. */
    private List<String> lastNamesOnDisk() {
        ContactsActivity.readLocalContactsFile(context);
        List<String> names = new ArrayList<>();
        for (int i = 0; ContactsActivity.photoChunks != null && i < ContactsActivity.photoChunks.length; i++)
            if (ContactsActivity.photoChunks[i] != null) names.add(ContactsActivity.getContact(context, i).lastName);
        Collections.sort(names);
        return names;
    }

    @Test
    public void theContactsListShowsTheSavedContacts() throws Exception {
        startContacts();
        ListView list = ContactsActivity.confirmDialog.findViewById(R.id.ContactsList);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(List.of("Babbage", "Lovelace"), lastNamesOnDisk());
    }

    @Test
    public void theMenuBacksUpTheContactsAndRestoresTheBackupLater() throws Exception {
        AppSettings.setInt(AppSettings.backupIntervalDays, 7);
        AppSettings.setDate(AppSettings.lastBackupDate, DateType.today()); // backed up today
        startContacts();
        ContactsActivity.confirmDialog.findViewById(R.id.ContactsMenu).performClick();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3); // back up now
        save("Grace", "Hopper", "+1 202 555 0100");
        assertEquals(List.of("Babbage", "Hopper", "Lovelace"), lastNamesOnDisk());

        startContacts();
        ContactsActivity.confirmDialog.findViewById(R.id.ContactsMenu).performClick();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4); // restore
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // the newest backup
        assertEquals(List.of("Babbage", "Lovelace"), lastNamesOnDisk());
    }
}

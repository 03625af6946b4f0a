/*
 * Each test starts a CalendarMain and seeds it with add. It points AUTO_SYNC_FILE_PATH at a local
 * folder, an FTP server entry or a CloudRail path, then starts AutoSync from the menu listener or
 * from CalendarUtils.startAutoSync. The sync runs off the main thread, so every test polls: it
 * sleeps, then idles the main looper to run whatever the sync posted, until the log is written and
 * no lock is left, or until autoSyncRunning clears. Calendar results are checked by copying a
 * synced calendar over the local calendar file and re-reading it. Static state shared between
 * tests is reset in tearDown or in finally blocks.
 */
package com.solnerix.PimlicalA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import BraviVan.AutoSync;
import BraviVan.CALrec;
import BraviVan.ContactRecord;
import BraviVan.EventConstants;
import BraviVan.DateType;
import app.listeners.AppSettings;
import app.listeners.CalendarMenuListener;
import app.listeners.CalendarUtils;
import com.cloudrail.si.services.Dropbox;

import org.junit.After;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * AutoSync to a synced folder, an FTP server or a cloud service: the menu item merges the calendar there with this device's, both ways, and logs the
 * run; while another device's lock file is there, or once the notification's Cancel is tapped, nothing is exchanged.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoSyncTest {
    @After
    public void tearDown() {
        // An empty dataDirName makes the next test's start look for its data folder again instead
        // of reusing this one.
        AppSettings.dataDirName = "";
    }

    private static void add(CalendarMain main, String description) {
        CALrec rec = new CALrec();
        rec.description = description;
        rec.apptStartDateTime = new DateType(2026, 5, 4, 10, 0, 0);
        rec.apptEndDateTime = new DateType(2026, 5, 4, 11, 0, 0);
        // The record is stamped and validated before it is written, then the whole calendar is
        // saved to its local file, so a file copy right after add sees it.
        CalendarUtils.stampNewRecord(main, rec, true);
        CalendarUtils.validateRecordStrict(rec);
        CalendarUtils.writeRecord(main, -1, rec, false, false);
        CalendarUtils.writeLocalCalendar(main, true, true);
    }

    /** AutoSync picked from the menu, until its log in folder is written and this device's lock is gone; the log. */
    private static File syncFromMenu(CalendarMain main, File folder) throws InterruptedException {
        // The listener is handed a plain View whose id is the AutoSync menu id, so the click takes
        // the AutoSync branch.
        View item = new View(main);
        item.setId(R.id.menu_AutoSync);
        new CalendarMenuListener(main, 1).onClick(item);
        File log = new File(folder, "PimlicalAutoSync.log");
        // The loop waits up to 200 × 100 ms, about 20 s. Because && short-circuits, folder.list
        // runs only once the log has content, so it is never called before the sync has made the
        // folder and cannot return null there.
        for (int i = 0; i < 200 && !(log.length() > 0 && folder.list((d, n) -> n.endsWith(".lock")).length == 0); i++) {
            Thread.sleep(100);
            // Runs main-thread work the sync thread posted, such as dialogs and toasts, which
            // would otherwise never run under Robolectric.
            ShadowLooper.idleMainLooper();
        }
        return log;
    }

    @Test
    public void theCalendarsOfTheSyncedFolderAndThisDeviceAreMerged() throws Exception {
        CalendarMain main = StartedCalendar.start();
        // A path from the file system's root, as on the device (here from the build folder).
        File folder = new File("target/SyncedFolder" + System.nanoTime());
        folder.mkdirs();
        CalendarUtils.clearCalendar();
        // The local calendar is cleared between the two adds. The folder's PimlicalCalendar then
        // holds only the other phone's record and the local file holds only "Made here", so a
        // count of 2 on both sides shows a merge in each direction.
        add(main, "From the other phone"); // what another device left in the folder
        Files.copy(CalendarUtils.getLocalCalendarFile(main).toPath(), new File(folder, "PimlicalCalendar").toPath());
        CalendarUtils.clearCalendar();
        add(main, "Made here");
        AppSettings.setPref(AppSettings.AUTO_SYNC_FILE_PATH, "/" + folder.getPath() + "/");
        AppSettings.setPref(AppSettings.AUTO_SYNC_CONTENT, "Calendar");

        File log = syncFromMenu(main, folder);

        // Under Robolectric the device's name is "robolectric_", the same name this device's lock
        // file takes in the Cancel test.
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains(": robolectric_ ("));
        // This device now holds both, and so does the calendar left in the folder for the other.
        CalendarUtils.clearCalendar();
        // The first re-read checks this device's calendar. The copy below then overwrites the
        // local file with the folder's calendar, so the second re-read checks what was left for
        // the other device.
        CalendarUtils.readLocalCalendar2(main);
        assertEquals(2, CalendarUtils.recordCount);
        Files.copy(new File(folder, "PimlicalCalendar").toPath(), CalendarUtils.getLocalCalendarFile(main).toPath(), StandardCopyOption.REPLACE_EXISTING);
        CalendarUtils.clearCalendar();
        CalendarUtils.readLocalCalendar2(main);
        assertEquals(2, CalendarUtils.recordCount);
    }

    @Test
    public void theContactsAndMemosGoWithTheCalendarWhileTheirScreensAreClosed() throws Exception {
        CalendarMain main = StartedCalendar.start();
        CalendarUtils.clearCalendar();
        add(main, "Made here");
        // Saving a contact here needs both static contexts set. The photo cache and contact list
        // are emptied first so that only this test's contact is stored.
        ContactsActivity.appContext = ContactsActivity.context = main;
        ContactsActivity.photoChunks = null;
        ContactsActivity.clearContacts(main, true);
        ContactRecord contact = new ContactRecord(main);
        contact.lastName = "Lovelace";
        ContactsActivity.saveContactToArray(main, contact, -1, true);
        ContactsActivity.appContext = ContactsActivity.context = null; // the contacts screen closed, as its onDestroy leaves them
        EventConstants memo = new EventConstants();
        memo.title = "Shopping";
        // Every text field of the memo is given a value before it is stored.
        memo.location = memo.summary = memo.notes = "";
        memo.startDate = new java.util.Date();
        // Clears any memo list an earlier test left in the static field.
        MemoActivity.memoRecords = null;
        MemoActivity.storeMemoRecord(main, memo, -1, true);
        MemoActivity.writeLocalMemosFile2(main, true);
        // The folder is not created here and the path has no slashes; the assertions below need
        // the sync itself to make the folder and fill it.
        File folder = new File("target/SyncedFolder" + System.nanoTime());
        AppSettings.setPref(AppSettings.AUTO_SYNC_FILE_PATH, folder.getPath());
        AppSettings.setPref(AppSettings.AUTO_SYNC_CONTENT, "Calendar,Contacts,Memos");

        syncFromMenu(main, folder);

        assertTrue(new String(Files.readAllBytes(CalendarUtils.advanceFile.toPath()), StandardCharsets.UTF_8).contains("AutoSync concluded at:")); // this run's messages
        // Both results are compared as one list, so a failure shows which of the two files is
        // missing.
        assertEquals(java.util.Arrays.asList(true, true), java.util.Arrays.asList(new File(folder, "Contacts.dat").isFile(), new File(folder, "Memos.dat").isFile()));
    }

    @Test
    public void aChangedContactBroughtDownWhileTheContactsScreenIsClosedIsListedAndLogsNoError() throws Exception {
        CalendarMain main = StartedCalendar.start();
        CalendarUtils.clearCalendar();
        File folder = new File("target/SyncedFolder" + System.nanoTime());
        folder.mkdirs();
        // Contacts.dat under PimlicalContacts in the data folder is the file the loop below copies
        // into the synced folder.
        File contacts = new File(AppSettings.dataDirName, "PimlicalContacts/Contacts.dat");
        ContactsActivity.appContext = ContactsActivity.context = main; // the contacts screen open, its list in order
        ContactsActivity.loadSortName();
        ContactRecord contact = new ContactRecord(main);
        // One ContactRecord is reused for both names. The first pass saves only Byron and copies
        // that file to the folder; the second clears the list, so locally only Lovelace is left.
        for (String name : new String[] {"Byron", "Lovelace"}) { // the other phone's change, then this one's older contact
            ContactsActivity.photoChunks = null;
            ContactsActivity.clearContacts(main, true);
            contact.lastName = name;
            ContactsActivity.saveContactToArray(main, contact, -1, true);
            if (name.equals("Byron")) Files.copy(contacts.toPath(), new File(folder, "Contacts.dat").toPath());
        }
        // Backdating the local file by 60000 ms, one minute, makes the folder's copy the newer of
        // the two.
        contacts.setLastModified(System.currentTimeMillis() - 60000);
        ContactsActivity.appContext = ContactsActivity.context = null; // a new start, the contacts screen not opened
        ContactsActivity.sortOrder = ContactsActivity.unsetSortOrder;
        AppSettings.setPref(AppSettings.AUTO_SYNC_FILE_PATH, folder.getPath());
        AppSettings.setPref(AppSettings.AUTO_SYNC_CONTENT, "Contacts");

        syncFromMenu(main, folder);

        // No .error file may appear in the data folder after the sync.
        assertEquals(0, new File(AppSettings.dataDirName).list((d, n) -> n.endsWith(".error")).length);
        org.robolectric.Robolectric.buildActivity(ContactsActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // A count of one, with Byron as that one, shows that the folder's newer file replaced the
        // local list rather than being merged into it.
        assertEquals(1, ((android.widget.ListView) ContactsActivity.confirmDialog.findViewById(R.id.ContactsList)).getAdapter().getCount());
        assertEquals("Byron", ContactsActivity.getContact(main, (Integer) ContactsActivity.contactList.get(0)).lastName);
    }

    /** An FTP server on this machine that lets "phone" in with the password "secret". */
    private static FakeFtpServer serve(UnixFakeFileSystem files) {
        // The anonymous subclass's initializer swaps in a socket factory that binds only to the
        // loopback address, with a backlog of 50.
        FakeFtpServer server = new FakeFtpServer() {{ serverSocketFactory = port -> new java.net.ServerSocket(port, 50, java.net.InetAddress.getLoopbackAddress()); }};
        // Port 0 lets the system pick a free port; the tests read it back with
        // getServerControlPort when they build the server entry.
        server.setServerControlPort(0);
        server.addUserAccount(new UserAccount("phone", "secret", "/"));
        server.setFileSystem(files);
        server.start();
        return server;
    }

    @Test
    public void theCalendarsOfTheFtpServerAndThisDeviceAreMerged() throws Exception {
        CalendarMain main = StartedCalendar.start();
        CalendarUtils.clearCalendar();
        add(main, "From the other phone"); // what another device left on the server
        UnixFakeFileSystem files = new UnixFakeFileSystem();
        // The sync keeps its files in a PimlicalAutoSync subfolder under the configured /sync, so
        // the other phone's calendar is placed there.
        files.add(new DirectoryEntry("/sync/PimlicalAutoSync"));
        FileEntry left = new FileEntry("/sync/PimlicalAutoSync/PimlicalCalendar");
        left.setContents(Files.readAllBytes(CalendarUtils.getLocalCalendarFile(main).toPath()));
        files.add(left);
        FakeFtpServer server = serve(files);
        try {
            CalendarUtils.clearCalendar();
            add(main, "Made here");
            // The server entry: name, address:port, login, password, folder.
            AppSettings.setPref(AppSettings.AUTO_SYNC_FILE_PATH, "RemoteServer,Home,127.0.0.1:" + server.getServerControlPort() + ",phone,secret,/sync");
            AppSettings.setPref(AppSettings.AUTO_SYNC_CONTENT, "Calendar");

            View item = new View(main);
            item.setId(R.id.menu_AutoSync);
            new CalendarMenuListener(main, 1).onClick(item);
            String log = "/sync/PimlicalAutoSync/PimlicalAutoSync.log";
            // The same wait as syncFromMenu, checked against the fake file system: a non-empty log
            // and no .lock name left in the sync folder.
            for (int i = 0; i < 200 && !(files.isFile(log) && files.getEntry(log).getSize() > 0 && !files.listNames("/sync/PimlicalAutoSync").stream().anyMatch(n -> n.toString().endsWith(".lock"))); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }

            assertTrue(new String(((FileEntry) files.getEntry(log)).createInputStream().readAllBytes(), StandardCharsets.UTF_8).contains(": robolectric_ ("));
            CalendarUtils.clearCalendar();
            CalendarUtils.readLocalCalendar2(main);
            assertEquals(2, CalendarUtils.recordCount);
            Files.copy(((FileEntry) files.getEntry("/sync/PimlicalAutoSync/PimlicalCalendar")).createInputStream(), CalendarUtils.getLocalCalendarFile(main).toPath(), StandardCopyOption.REPLACE_EXISTING);
            CalendarUtils.clearCalendar();
            CalendarUtils.readLocalCalendar2(main);
            assertEquals(2, CalendarUtils.recordCount);
        } finally {
            // Stopping in finally frees the port and the server thread even when an assertion
            // fails.
            server.stop();
        }
    }

    @Test
    public void anFtpServerThatRefusesTheLoginIsReportedAndGetsNothing() throws Exception {
        CalendarMain main = StartedCalendar.start();
        CalendarUtils.clearCalendar();
        add(main, "Made here");
        UnixFakeFileSystem files = new UnixFakeFileSystem();
        files.add(new DirectoryEntry("/sync"));
        FakeFtpServer server = serve(files);
        try {
            AppSettings.setPref(AppSettings.AUTO_SYNC_FILE_PATH, "RemoteServer,Home,127.0.0.1:" + server.getServerControlPort() + ",phone,wrong,/sync");
            AppSettings.setPref(AppSettings.AUTO_SYNC_CONTENT, "Calendar");
            CalendarUtils.startAutoSync(true, null);
            // Waits up to 100 × 100 ms while the sync runs. The extra idle below then shows the
            // dialog the run posted as it ended.
            for (int i = 0; i < 100 && CalendarUtils.autoSyncRunning; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            ShadowLooper.idleMainLooper();
            android.app.AlertDialog alert = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog();
            assertEquals(main.getString(R.string.unable_to_login_to_remote_server), org.robolectric.Shadows.shadowOf(alert).getMessage().toString());
            // An empty /sync shows that the refused login wrote no lock, log or calendar.
            assertEquals(java.util.Collections.emptyList(), files.listNames("/sync"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void anotherDevicesLockFileHoldsTheSyncBack() throws Exception {
        CalendarMain main = StartedCalendar.start();
        CalendarUtils.clearCalendar();
        add(main, "Made here");
        File folder = new File("target/SyncedFolder" + System.nanoTime());
        folder.mkdirs();
        // An empty file whose name ends in .lock is enough for the sync to treat the folder as
        // busy.
        Files.write(new File(folder, "OtherPhone.lock").toPath(), new byte[0]); // that device is syncing
        AppSettings.setPref(AppSettings.AUTO_SYNC_FILE_PATH, folder.getPath());
        AppSettings.setPref(AppSettings.AUTO_SYNC_CONTENT, "Calendar");

        CalendarUtils.startAutoSync(true, null);
        for (int i = 0; i < 100 && CalendarUtils.autoSyncRunning; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        // Only the other device's lock and an empty log are left: this device made no lock and no
        // calendar.
        assertEquals(java.util.Arrays.asList("OtherPhone.lock", "PimlicalAutoSync.log"), java.util.Arrays.asList(folder.list()).stream().sorted().collect(java.util.stream.Collectors.toList()));
        assertEquals(0, new File(folder, "PimlicalAutoSync.log").length());
    }

    @Test
    public void aCloudServiceFolderTakesThisDevicesCalendar() throws Exception {
        CalendarMain main = StartedCalendar.start();
        CalendarUtils.clearCalendar();
        add(main, "Made here");
        // The assertions read the service's files from cloud/Dropbox/Pimlical/Phone under the
        // app's files folder.
        AppSettings.setPref(AppSettings.AUTO_SYNC_FILE_PATH, "CloudRail/Dropbox/Pimlical/Phone/");
        AppSettings.setPref(AppSettings.AUTO_SYNC_CONTENT, "Calendar");

        View item = new View(main);
        item.setId(R.id.menu_AutoSync);
        new CalendarMenuListener(main, 1).onClick(item);
        File folder = new File(main.getFilesDir(), "cloud/Dropbox/Pimlical/Phone");
        File log = new File(folder, "PimlicalAutoSync.log");
        for (int i = 0; i < 200 && !(log.length() > 0 && folder.list((d, n) -> n.endsWith(".lock")).length == 0); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        Files.copy(new File(folder, "PimlicalCalendar").toPath(), CalendarUtils.getLocalCalendarFile(main).toPath(), StandardCopyOption.REPLACE_EXISTING);
        CalendarUtils.clearCalendar();
        CalendarUtils.readLocalCalendar2(main);
        // Only "Made here" is in the uploaded calendar, so nothing came back down from the empty
        // service folder.
        assertEquals(1, CalendarUtils.recordCount);
        assertEquals("Made here", CalendarUtils.getRecord(0).description);
    }

    @Test
    public void theNotificationsCancelStopsTheSyncBeforeItExchangesAnything() throws Exception {
        CalendarMain main = StartedCalendar.start();
        CalendarUtils.clearCalendar();
        add(main, "Made here");
        File folder = new File("target/SyncedFolder" + System.nanoTime());
        AppSettings.setPref(AppSettings.AUTO_SYNC_FILE_PATH, folder.getPath());
        AppSettings.setPref(AppSettings.AUTO_SYNC_CONTENT, "Calendar");
        CalendarUtils.startAutoSync(true, null);
        File lock = new File(folder, "robolectric_.lock");
        // Waits at most 100 × 20 ms for this device's lock without idling the looper, so Cancel
        // arrives after the sync has begun but before the main-thread steps have run.
        for (int i = 0; i < 100 && !lock.exists(); i++) Thread.sleep(20); // this device's sync has begun

        // Creating the activity with the CancelSyncAction intent does what tapping Cancel in the
        // notification does.
        org.robolectric.Robolectric.buildActivity(NotificationReceiverActivity.class, new android.content.Intent("com.solnerix.PimlicalA.CancelSyncAction")).create();
        for (int i = 0; i < 100 && lock.exists(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(lock.exists());
        // The lock is removed and no calendar was written to the folder, so the run stopped before
        // any exchange.
        assertFalse(new File(folder, "PimlicalCalendar").exists());
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast(main.getString(R.string.CancelingSync)));
    }

    private static void write(File file, String text, long modified) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        // The modified time is set after the write, because writing stamps the file with the
        // current time; the folder tests rely on these times to decide which side is newer.
        file.setLastModified(modified);
    }

    private static String read(File file) throws Exception {
        // A missing file reads as null, so an assertion can tell a file that was never copied from
        // one that is empty.
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
    }

    @Test
    public void aCustomFoldersFilesGoBothWaysBetweenTheCloudServiceAndThisDevice() throws Exception {
        CalendarMain main = StartedCalendar.start();
        CalendarUtils.savedObjects[13] = 1; // a subscriber: custom folders go with AutoSync
        try {
            AutoSync.cloudStorage = null; // signed in anew to this test's service
            File server = new File(main.getFilesDir(), "cloud/Dropbox/Pimlical/Phone/Docs");
            File local = new File(AppSettings.dataDirName, "Docs");
            server.mkdirs();
            local.mkdirs();
            // hourAgo is now minus 3600000 ms, one hour, so each pair below has a clearly newer
            // side.
            long now = System.currentTimeMillis(), hourAgo = now - 3600000;
            // Each pair is older on one side and newer on the other, and two files exist on one
            // side only. The newer copy should win, and each one-sided file should be copied
            // across.
            write(new File(local, "ServerNewer.txt"), "old", hourAgo);
            write(new File(server, "ServerNewer.txt"), "server", now);
            write(new File(server, "PhoneNewer.txt"), "old", hourAgo);
            write(new File(local, "PhoneNewer.txt"), "phone", now);
            write(new File(server, "OnServer.txt"), "server", now);
            write(new File(local, "OnPhone.txt"), "phone", now);
            new File(AppSettings.dataDirName, "Notes").mkdirs(); // a folder new to the service
            // Notes exists only on this device, so the service must gain the whole folder.
            write(new File(AppSettings.dataDirName, "Notes/Plan.txt"), "phone", now);
            AppSettings.setPref(AppSettings.AUTO_SYNC_FILE_PATH, "CloudRail/Dropbox/Pimlical/Phone/");
            AppSettings.setPref(AppSettings.AUTO_SYNC_CONTENT, "Folders");
            AppSettings.setPref(AppSettings.AUTO_SYNC_FOLDERS, "Docs,Notes");

            // The wait is on Phone, the parent of Docs, where the log and lock files live.
            syncFromMenu(main, server.getParentFile());

            assertEquals(java.util.Arrays.asList("server", "server", "phone", "phone", "phone"), java.util.Arrays.asList(read(new File(local, "ServerNewer.txt")),
                    read(new File(local, "OnServer.txt")), read(new File(server, "PhoneNewer.txt")), read(new File(server, "OnPhone.txt")),
                    read(new File(server, "../Notes/Plan.txt"))));
        } finally {
            // Cleared in finally so that later tests do not run as a subscriber.
            CalendarUtils.savedObjects[13] = null;
        }
    }

    @Test
    public void overwritingTheServerReplacesACustomFoldersFilesInTheCloudService() throws Exception {
        CalendarMain main = StartedCalendar.start();
        CalendarUtils.savedObjects[13] = 1; // a subscriber: custom folders go with AutoSync
        java.util.Map<String, Long> sizes = new java.util.HashMap<>(); // each upload's stated size, as the service takes it
        try {
            // The subclass records the size stated for each upload path before passing the call on
            // unchanged.
            AutoSync.cloudStorage = new Dropbox(main, "", "") {
                @Override public void upload(String path, java.io.InputStream stream, long size, boolean overwrite) {
                    sizes.put(path, size);
                    super.upload(path, stream, size, overwrite);
                }
            };
            AutoSync.loginString = AutoSync.cloudStorage.saveAsString(); // signed in at an earlier sync
            File server = new File(main.getFilesDir(), "cloud/Dropbox/Pimlical/Phone/Docs");
            File local = new File(AppSettings.dataDirName, "Docs");
            server.mkdirs();
            local.mkdirs();
            // Stale.txt exists only on the service, so overwriting must remove it rather than just
            // add Report.txt.
            write(new File(server, "Stale.txt"), "stale", System.currentTimeMillis());
            write(new File(local, "Report.txt"), "phone", System.currentTimeMillis());
            AppSettings.setPref(AppSettings.AUTO_SYNC_FILE_PATH, "CloudRail/Dropbox/Pimlical/Phone/");
            AppSettings.setPref(AppSettings.AUTO_SYNC_CONTENT, "Folders");
            AppSettings.setPref(AppSettings.AUTO_SYNC_FOLDERS, "Docs");
            AppSettings.setPref(AppSettings.AUTO_SYNC_ACTION, "1"); // overwrite the server's files with this device's

            syncFromMenu(main, server.getParentFile());

            assertEquals(java.util.Arrays.asList("Report.txt"), java.util.Arrays.asList(server.list()));
            // "phone" is 5 bytes in UTF-8, so the stated size is 5. The service path drops the
            // CloudRail/Dropbox prefix of the setting.
            assertEquals(Long.valueOf(5), sizes.get("/Pimlical/Phone/Docs/Report.txt"));
        } finally {
            CalendarUtils.savedObjects[13] = null;
        }
    }
}

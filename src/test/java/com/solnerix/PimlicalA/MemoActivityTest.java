/*
 * Robolectric tests that drive the memo pad through its buttons, dialogs and menus, then read the
 * memo file back to check what was saved. setUp stores two memos, Shopping (id m1) and Ideas (id
 * m2), writes the memo file and clears the static state MemoActivity keeps between visits.
 * startMemoPad launches the activity and waits for its loading thread to finish. titlesOnDisk
 * rereads the file and splits the titles by their deleted flag. MemoActivity's fields are static
 * and outlive each activity, so a test starts the pad again whenever a change must show in the
 * list.
 */
package com.solnerix.PimlicalA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import BraviVan.DateType;
import BraviVan.EventConstants;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.DataActionDialogListener;
import app.listeners.ExportCallback;
import app.listeners.MemoFileCallback;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The memo pad: memos kept in PimlicalMemos/Memos.dat, listed, edited, imported, exported, backed up. */
@RunWith(RobolectricTestRunner.class)
public class MemoActivityTest {
    /**
     * Gives the export and import tests a folder of their own, removed after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        CalendarUtils.initStoragePath(context);
        AppSettings.readPreferenceFile(context, "Home");
        CalendarMain.appContext = context; // as a started CalendarMain leaves them
        CalendarMain.resources = context.getResources();
        // MemoActivity's fields are static, so values left by an earlier test are cleared here
        // before the two memos are stored.
        MemoActivity.memoRecords = null;
        MemoActivity.categoryFilter = ""; // every category listed
        MemoActivity.sortField = -1; // in the saved order
        MemoActivity.filterString = "";
        // The tests add a new memo with -1 and true, and it shows up in titlesOnDisk afterwards.
        MemoActivity.storeMemoRecord(context, memo("Shopping", "milk", "m1"), -1, true);
        MemoActivity.storeMemoRecord(context, memo("Ideas", "a widget", "m2"), -1, true);
        // The memos are written, then the cache is dropped so the pad has to read them back from
        // disk.
        MemoActivity.writeLocalMemosFile2(context, true);
        MemoActivity.memoRecords = null;
    }

    /**
     * Maps the memo's parts onto event fields: the title is in title, the text in location and the
     * unique id in summary. The notes field holds the category, which is left empty here.
     */
    private static EventConstants memo(String title, String text, String id) {
        EventConstants memo = new EventConstants();
        memo.title = title;
        memo.location = text;
        memo.summary = id;
        memo.notes = "";
        memo.startDate = new Date();
        return memo;
    }

    /** The memo pad started as Android starts it, its memos read by the worker thread. */
    private MemoActivity startMemoPad() throws Exception {
        MemoActivity activity = Robolectric.buildActivity(MemoActivity.class).setup().get();
        // Waits up to 100 × 50 ms = 5 s for the progress dialog to close. Idling the main looper
        // runs what the loading thread has posted back.
        for (int i = 0; i < 100 && MemoActivity.progressDialog != null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    /** The titles of the memos in Memos.dat (and its update log), read afresh. */
    private List<String> titlesOnDisk(boolean deleted) {
        // Reloads memoRecords from disk, so the result reflects what was saved and not what is
        // held in memory.
        MemoActivity.readLocalMemosFile(context);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < MemoActivity.memoRecords.length; i++) {
            EventConstants m = MemoActivity.decodeMemoRecord(context, MemoActivity.memoRecords, i);
            // isSelected marks a memo as deleted, so passing true collects the deleted memos and
            // false the live ones.
            if (m.isSelected == deleted) titles.add(m.title);
        }
        // Sorted so the comparison ignores the order in the file; a duplicated title appears
        // twice.
        Collections.sort(titles);
        return titles;
    }

    @Test
    public void theMemoPadListsTheSavedMemosByTitle() throws Exception {
        startMemoPad();
        // filteredIndexes maps each list row to a record position, so Ideas, stored second, shows
        // up in row 0.
        ListView list = MemoActivity.listDialog.findViewById(R.id.MemosList);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Ideas", MemoActivity.decodeMemoRecord(context, MemoActivity.memoRecords, MemoActivity.filteredIndexes.get(0)).title);
        assertEquals("Shopping", MemoActivity.decodeMemoRecord(context, MemoActivity.memoRecords, MemoActivity.filteredIndexes.get(1)).title);
    }

    /** A secret memo is listed under the private word, not its title, as the active filter's private setting (1, as shipped) asks. */
    @Test
    public void aSecretMemoIsListedAsPrivate() throws Exception {
        EventConstants diary = memo("Diary", "dear diary", "m3");
        // With isPinned set and the filter's private setting at 1, the row must show the private
        // word in place of Diary.
        diary.isPinned = true; // the memo's Secret box
        MemoActivity.storeMemoRecord(context, diary, -1, true);
        CalendarUtils.activeFilter = new BraviVan.Filter(); // the calendar's filter, as a started CalendarMain leaves it
        startMemoPad();
        ListView list = MemoActivity.listDialog.findViewById(R.id.MemosList);
        int at = 0;
        while (!"Diary".equals(MemoActivity.decodeMemoRecord(context, MemoActivity.memoRecords, MemoActivity.filteredIndexes.get(at)).title)) at++;
        // Renders Diary's row the way the adapter draws it, so the shown text can be read.
        android.view.View row = list.getAdapter().getView(at, null, list);
        assertEquals(context.getString(R.string.private_string), ((android.widget.TextView) row.findViewById(R.id.MemoTitle)).getText().toString());
    }

    @Test
    public void aNewMemoIsSavedAndTheLongPressMenuDuplicatesAndDeletesIt() throws Exception {
        MemoActivity activity = startMemoPad();
        // Add opens editDialog; pressing OK saves the memo, which the next line checks on disk.
        MemoActivity.listDialog.findViewById(R.id.MemosAdd).performClick();
        ((EditText) MemoActivity.editDialog.findViewById(R.id.MemoEditTitle)).setText("Garden");
        ((EditText) MemoActivity.editDialog.findViewById(R.id.MemoEditText)).setText("plant tulips");
        MemoActivity.editDialog.findViewById(R.id.MemoEditOK).performClick();
        assertEquals(List.of("Garden", "Ideas", "Shopping"), titlesOnDisk(false));

        activity = startMemoPad();
        // Finds the list row whose record has the title field (TYPE_FIVE) Garden. Any Garden row
        // meets the check, so the row is reused after the copy is made.
        int garden = MemoActivity.filteredIndexes.indexOf(MemoActivity.filteredIndexes.stream()
                .filter(i -> MemoActivity.getStringFieldFromCache(context, i, EventConstants.TYPE_FIVE).equals("Garden")).findFirst().get());
        activity.memoItemLongClickListener.onItemLongClick(null, null, garden, 0);
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // duplicate
        // After the duplicate command, selectedMemo holds the copy; its summary is the id checked
        // at the end of this test.
        String copyId = MemoActivity.selectedMemo.summary;
        assertEquals(List.of("Garden", "Garden", "Ideas", "Shopping"), titlesOnDisk(false));

        activity = startMemoPad();
        activity.memoItemLongClickListener.onItemLongClick(null, null, garden, 0);
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3); // delete
        // Deleting keeps the record with its deleted flag set, so only one Garden stays, among the
        // deleted memos.
        assertEquals(List.of("Garden"), titlesOnDisk(true));
        assertNotEquals("", copyId);
    }

    @Test
    public void aNewCategoryMadeFromTheLongPressMenuIsSavedWithTheMemo() throws Exception {
        MemoActivity activity = startMemoPad();
        // Row 0 is Ideas because the list is ordered by title.
        activity.memoItemLongClickListener.onItemLongClick(null, null, 0, 0); // Ideas
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // category
        MemoActivity.categoryDialog.findViewById(R.id.MemoCategoryNew).performClick();
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().getCurrentFocus()).setText("Garden");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        MemoActivity.editDialog.findViewById(R.id.MemoEditOK).performClick();

        // Called only to reload memoRecords from disk.
        titlesOnDisk(false);
        // Looked up by the id m2; the category is stored in notes.
        assertEquals("Garden", MemoActivity.findMemoByTitle(context, MemoActivity.memoRecords, "m2").notes);
    }

    @Test
    public void exportedMemosComeBackAsMemosWhenTheirFolderIsImported() throws Exception {
        MemoActivity activity = startMemoPad();
        File out = folder.newFolder("export");
        // Export writes one text file per memo, named by its title.
        new ExportCallback(1, null).onFileSelected(out);
        assertTrue(new File(out, "Ideas.txt").isFile());

        // The file name gives the id and title (an underscore read as a space) and the category in
        // brackets. The [dts=...] prefix gives the create date and the rest is the text.
        new FileWriter(new File(out, "Trip_Plan[Travel].txt")).append("[dts=2026-03-14]pack the tent").close();
        new MemoFileCallback(activity, "").onFileSelected(out);
        // Runs the import work posted to the main thread.
        ShadowLooper.idleMainLooper();
        // Each exported memo comes back as a second copy next to the one already stored.
        assertEquals(List.of("Ideas", "Ideas", "Shopping", "Shopping", "Trip Plan"), titlesOnDisk(false));
        EventConstants trip = MemoActivity.findMemoByTitle(context, MemoActivity.memoRecords, "Trip_Plan"); // by unique id
        assertEquals("Trip Plan", trip.title);
        assertEquals("Travel", trip.notes);
        assertEquals("pack the tent", trip.location);
    }

    /** A memo file that starts with its create date ("[dts=...]") is imported with that date, not 1970. */
    @Test
    public void anImportedMemoKeepsTheCreateDateItsFileStartsWith() throws Exception {
        MemoActivity activity = startMemoPad();
        File in = folder.newFolder("in");
        new FileWriter(new File(in, "Camping.txt")).append("[dts=2026-03-14]pack the tent").close();
        new MemoFileCallback(activity, "").onFileSelected(in);
        startMemoPad(); // once the import is written
        titlesOnDisk(false);
        EventConstants camping = MemoActivity.findMemoByTitle(context, MemoActivity.memoRecords, "Camping");
        assertEquals("pack the tent", camping.location);
        // The create date is the start of that day as DateType.parse counts it, compared in
        // milliseconds.
        assertEquals(DateType.parse("2026-03-14").toMillis(), camping.startDate.getTime());
    }

    @Test
    public void theMenuGivesDuplicateIdsNewOnesAndRemovesBlankMemos() throws Exception {
        // Loads the file first so the two memos below are added to it.
        MemoActivity.readLocalMemosFile(context);
        // Reuses m1, the id Shopping already has.
        MemoActivity.storeMemoRecord(context, memo("Shopping, again", "bread", "m1"), -1, true);
        // A memo with no title and no text, for the blank-memo command to remove.
        MemoActivity.storeMemoRecord(context, memo("", "", "m4"), -1, true);
        startMemoPad();
        MemoActivity.listDialog.findViewById(R.id.MemosMenu).performClick();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(11); // fix duplicate ids
        startMemoPad();
        MemoActivity.listDialog.findViewById(R.id.MemosMenu).performClick();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6); // remove blank memos
        // The removal asks for confirmation first.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("Ideas", "Shopping", "Shopping, again"), titlesOnDisk(false));
        java.util.Set<String> ids = new java.util.HashSet<>();
        // TYPE_EIGHT holds the unique id; with three live memos left, three distinct ids mean the
        // repeated m1 was replaced.
        for (int i = 0; i < MemoActivity.memoRecords.length; i++)
            ids.add(MemoActivity.getStringFieldFromCache(context, i, EventConstants.TYPE_EIGHT));
        assertEquals(3, ids.size());
    }

    @Test
    public void theMenuBacksUpTheMemosAndRestoresTheBackupLater() throws Exception {
        AppSettings.setDate(AppSettings.lastMemoBackupDate, DateType.today()); // backed up today, the interval as shipped
        startMemoPad();
        MemoActivity.listDialog.findViewById(R.id.MemosMenu).performClick();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // back up now
        // Stored after the backup, so it must not survive the restore.
        MemoActivity.storeMemoRecord(context, memo("Later", "after the backup", "m3"), -1, true);

        startMemoPad();
        MemoActivity.listDialog.findViewById(R.id.MemosMenu).performClick();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3); // restore
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // the newest backup
        // The restored file holds only what existed at backup time.
        assertEquals(List.of("Ideas", "Shopping"), titlesOnDisk(false));
    }
    @Test
    public void theLongPressMenuSharesTheMemoAndMakesACalendarEventLinkedToIt() throws Exception {
        // Starts the calendar, which must exist before an event can be made from a memo.
        StartedCalendar.start();
        MemoActivity activity = startMemoPad();
        activity.memoItemLongClickListener.onItemLongClick(null, null, 1, 0); // Shopping
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4); // share
        // Sharing starts a chooser, and the share intent itself is carried in its EXTRA_INTENT.
        android.content.Intent chooser = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        android.content.Intent share = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        // Title, then any non-word characters, then the text; on failure the actual text is shown.
        assertTrue(share.getStringExtra(android.content.Intent.EXTRA_TEXT), share.getStringExtra(android.content.Intent.EXTRA_TEXT).matches("Shopping\\W*milk"));

        activity.memoItemLongClickListener.onItemLongClick(null, null, 1, 0);
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6); // event from memo
        ShadowLooper.idleMainLooper();
        // The pad closes and hands the memo over to the calendar's event editor.
        assertTrue(activity.isFinishing());
        CalendarMain.editDialog.findViewById(R.id.EditOK).performClick();
        ShadowLooper.idleMainLooper();
        // The saved event is the last record.
        BraviVan.CALrec event = CalendarUtils.getRecord(CalendarUtils.recordCount - 1, true); // the newest
        assertEquals("Shopping", event.description);
        // The event links back to the memo through its unique id, m1.
        assertTrue(event.link.linkString, event.link.linkString.endsWith("MemoUniqueIDm1"));
    }
    @Test
    public void theCategoryPadListsTheMemosOfTheChosenCategory() throws Exception {
        MemoActivity.readLocalMemosFile(context);
        EventConstants tulips = memo("Tulips", "plant in autumn", "m3");
        // A third memo, the only one filed under Garden.
        tulips.notes = "Garden";
        MemoActivity.storeMemoRecord(context, tulips, -1, true);
        startMemoPad();
        MemoActivity.listDialog.findViewById(R.id.MemosCategories).performClick();
        ListView categories = MemoActivity.categoryDialog.findViewById(R.id.MemoCategorySelectionList);
        // The item position is the category's index in categoryList.
        categories.performItemClick(null, MemoActivity.categoryList.indexOf("Garden"), 0);
        // OK sets the category filter that the next visit applies.
        MemoActivity.categoryDialog.findViewById(R.id.MemoCategoryOK).performClick();
        startMemoPad();
        assertEquals(1, MemoActivity.filteredIndexes.size());
        assertEquals("Tulips", MemoActivity.decodeMemoRecord(context, MemoActivity.memoRecords, MemoActivity.filteredIndexes.get(0)).title);
    }
    @Test
    public void aSortChosenForGoodOrdersTheMemoPadAtTheNextVisit() throws Exception {
        startMemoPad();
        // A long press saves the sort for later visits; a plain press only applies to the current
        // one.
        MemoActivity.listDialog.findViewById(R.id.MemosSort).performLongClick();
        pick("Title Descending");
        // Cleared so only the saved sort can order the next visit.
        MemoActivity.sortField = -1; // no sort chosen for this visit
        startMemoPad();
        List<String> titles = new ArrayList<>();
        for (int i : MemoActivity.filteredIndexes) titles.add(MemoActivity.decodeMemoRecord(context, MemoActivity.memoRecords, i).title);
        // Shopping before Ideas: by title, descending.
        assertEquals(List.of("Shopping", "Ideas"), titles);
        assertEquals("T+", ((android.widget.Button) MemoActivity.listDialog.findViewById(R.id.MemosSortDescending)).getText().toString()); // title, downwards
    }

    @Test
    public void findListsTheMemosHoldingTheTextButBooleanFindIsForSubscribersOnly() throws Exception {
        // The controller is kept so the pad can receive a new intent later.
        org.robolectric.android.controller.ActivityController<MemoActivity> pad = Robolectric.buildActivity(MemoActivity.class).setup();
        for (int i = 0; i < 100 && MemoActivity.progressDialog != null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        MemoActivity.listDialog.findViewById(R.id.MemosFind).performLongClick();
        ((EditText) Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("milk || widget");
        // The "||" makes this a boolean find, which an unpaid user is refused, so the filter stays
        // empty.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("", MemoActivity.filterString); // unpaid: refused

        MemoActivity.listDialog.findViewById(R.id.MemosFind).performLongClick();
        ((EditText) Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("widget");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Finding relaunches the pad with an intent; delivering it as a new intent reuses the same
        // instance.
        pad.newIntent(Shadows.shadowOf(pad.get()).getNextStartedActivity()); // the pad shown again (singleTop)
        ShadowLooper.idleMainLooper();
        // Only Ideas holds "widget" in its text.
        assertEquals(1, MemoActivity.filteredIndexes.size());
        assertEquals("Ideas", MemoActivity.decodeMemoRecord(context, MemoActivity.memoRecords, MemoActivity.filteredIndexes.get(0)).title);
    }

    /** Picks the command of the showing list that reads so, as a person would. */
    private static void pick(String label) {
        // Passing the item list as the failure message shows what the dialog offered if the label
        // is missing.
        List<CharSequence> items = List.of(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
        assertTrue(items.toString(), items.contains(label));
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(items.indexOf(label));
    }

    @Test
    public void theMenuPullsFutureDatesToTodayAndMarksTheListedMemosDeleted() throws Exception {
        MemoActivity.readLocalMemosFile(context);
        EventConstants tulips = memo("Tulips", "plant in autumn", "m3");
        tulips.notes = "Garden";
        // 400 × 24 × 3600 × 1000 = 34,560,000,000 ms, which is too large for an int, so the long
        // literal 400L keeps the sum from overflowing.
        tulips.startDate = new Date(System.currentTimeMillis() + 400L * 24 * 3600 * 1000); // a clock set wrong
        MemoActivity.storeMemoRecord(context, tulips, -1, true);
        startMemoPad();
        MemoActivity.listDialog.findViewById(R.id.MemosMenu).performClick();
        pick("Clear Reminders");
        titlesOnDisk(false);
        // Looked up by id; its start date may no longer be later than now.
        assertTrue(MemoActivity.findMemoByTitle(context, MemoActivity.memoRecords, "m3").startDate.getTime() <= System.currentTimeMillis());

        MemoActivity.categoryFilter = "Garden"; // as the category pad leaves it
        startMemoPad();
        MemoActivity.listDialog.findViewById(R.id.MemosMenu).performClick();
        // Only the Garden memo is listed, so only it is marked.
        pick("Mark Listed Memos Deleted");
        // The command asks for confirmation first.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("Tulips"), titlesOnDisk(true));
        // Memos outside the filter stay live.
        assertEquals(List.of("Ideas", "Shopping"), titlesOnDisk(false));
    }
}

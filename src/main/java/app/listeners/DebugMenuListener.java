/*
 * Runs the maintenance action picked from a debug menu. Each listener holds a fixed menu id, and
 * onClick switches on that id to run one action. The actions work on the shared static calendar
 * state imported from CalendarUtils, AppSettings, CategoryTable and CalendarMain. Some actions
 * only open an AlertDialog whose buttons are handlers built with integer codes, so the real work
 * happens in those handlers. Others scan every record from 0 to recordCount through getRecord,
 * change records with writeRecord, deleteRecordNoAudit or reloadRecord, then save with
 * writeLocalCalendar and report counts through DialogHelper.showMessage, a toast or reportError.
 */
package app.listeners;

import BraviVan.AutoSync;
import BraviVan.CALrec;
import BraviVan.CategoryType;
import BraviVan.DateType;
import BraviVan.DialogClickHandler2;
import BraviVan.DialogClickListener;
import BraviVan.DialogHelper;
import BraviVan.UniqueIDType;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.solnerix.PimlicalA.AlarmActivity;
import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.ContactsActivity;
import com.solnerix.PimlicalA.FloatAdvanceReceiver;
import com.solnerix.PimlicalA.MemoActivity;
import com.solnerix.PimlicalA.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static app.listeners.AppSettings.categoryIdsFrom;
import static app.listeners.AppSettings.dataDirName;
import static app.listeners.AppSettings.prefsDumpOk;
import static app.listeners.AppSettings.prefsFileName;
import static app.listeners.AppSettings.prefsProgressDialog;
import static app.listeners.AppSettings.uiHandler;
import static app.listeners.CalendarUtils.activeFilter;
import static app.listeners.CalendarUtils.advanceFloatingEvents;
import static app.listeners.CalendarUtils.assignNewUid;
import static app.listeners.CalendarUtils.autoSaveEnabled;
import static app.listeners.CalendarUtils.backupCalendar;
import static app.listeners.CalendarUtils.buildRecordText;
import static app.listeners.CalendarUtils.cleanUpUnusedFiles;
import static app.listeners.CalendarUtils.clearTemporaryUIDs;
import static app.listeners.CalendarUtils.deleteRecordNoAudit;
import static app.listeners.CalendarUtils.dirty;
import static app.listeners.CalendarUtils.doPimlicalExitOperations2;
import static app.listeners.CalendarUtils.filters;
import static app.listeners.CalendarUtils.getRecord;
import static app.listeners.CalendarUtils.iconIds;
import static app.listeners.CalendarUtils.indexOfUniqueId;
import static app.listeners.CalendarUtils.initializeCacheArrays;
import static app.listeners.CalendarUtils.isPaused;
import static app.listeners.CalendarUtils.isPrefOff;
import static app.listeners.CalendarUtils.loadCategories;
import static app.listeners.CalendarUtils.loadedRecords;
import static app.listeners.CalendarUtils.logError;
import static app.listeners.CalendarUtils.logToDataFile;
import static app.listeners.CalendarUtils.logWithUpdateTriggers;
import static app.listeners.CalendarUtils.prepareRecord;
import static app.listeners.CalendarUtils.readLocalCalendar2;
import static app.listeners.CalendarUtils.recordCount;
import static app.listeners.CalendarUtils.recordsMatch;
import static app.listeners.CalendarUtils.reloadRecord;
import static app.listeners.CalendarUtils.reportError;
import static app.listeners.CalendarUtils.resetCache;
import static app.listeners.CalendarUtils.sameUniqueId;
import static app.listeners.CalendarUtils.savedObjects;
import static app.listeners.CalendarUtils.setFloatingAdvanceAlarm;
import static app.listeners.CalendarUtils.showFileListDialog;
import static app.listeners.CalendarUtils.showSubscriptionPrompt;
import static app.listeners.CalendarUtils.showTextDialog;
import static app.listeners.CalendarUtils.stampModification;
import static app.listeners.CalendarUtils.startRecordEdit;
import static app.listeners.CalendarUtils.writeLocalCalendar;
import static app.listeners.CalendarUtils.writeRecord;
import static app.listeners.CalendarUtils.writeSystemPreferences;
import static app.listeners.CategoryTable.addCategory;
import static app.listeners.CategoryTable.categoryCount;
import static app.listeners.CategoryTable.categoryTypes;
import static com.solnerix.PimlicalA.CalendarMain.appContext;
import static com.solnerix.PimlicalA.CalendarMain.backupRunning;
import static com.solnerix.PimlicalA.CalendarMain.busy;
import static com.solnerix.PimlicalA.CalendarMain.calendarReady;
import static com.solnerix.PimlicalA.CalendarMain.categoryNames;
import static com.solnerix.PimlicalA.CalendarMain.checkNoDialogsOpen;
import static com.solnerix.PimlicalA.CalendarMain.filterRecord;
import static com.solnerix.PimlicalA.CalendarMain.debugDialog;
import static com.solnerix.PimlicalA.CalendarMain.displayToast2;
import static com.solnerix.PimlicalA.CalendarMain.editDialog;
import static com.solnerix.PimlicalA.CalendarMain.instance;
import static com.solnerix.PimlicalA.CalendarMain.logTag;
import static com.solnerix.PimlicalA.CalendarMain.meetingDialog;
import static com.solnerix.PimlicalA.CalendarMain.openDialog;
import static com.solnerix.PimlicalA.CalendarMain.openDialogList;
import static com.solnerix.PimlicalA.CalendarMain.resources;
import static com.solnerix.PimlicalA.CalendarMain.secondaryContext;
import static com.solnerix.PimlicalA.CalendarMain.showToastMessage;

/**
 * Apart from its two final fields the listener holds no state, so one instance per menu button can
 * serve repeated clicks.
 */
public final class DebugMenuListener implements View.OnClickListener
{
	/**
	 * Picks the onClick case to run. Values 0 to 28 have their own cases, and any other value
	 * falls to the default branch, which prepares filterRecord and shows dialog 5 or 7.
	 */
	public final int menuId;
	/**
	 * Activity used for instance calls such as dismissPendingDialog, launchEditor, relaunchApp and
	 * showDialog. Other cases reach the activity through the static CalendarMain.instance instead.
	 */
	public final CalendarMain calendarMain;

	public DebugMenuListener(CalendarMain calendarMain, int menuId)
	{
		this.menuId = menuId;
		this.calendarMain = calendarMain;
	}

	/**
	 * Only asks for the title. OK passes the EditText to DialogClickHandler2 with code 14 and this
	 * listener, and Cancel goes to DialogClickListener with code 17, so the text is read by those
	 * handlers and not here.
	 */
	private void showEventTitleDialog()
	{
		final AlertDialog.Builder alert = new AlertDialog.Builder(instance);
		EditText input = new EditText(instance);
		alert.setView(input);
		alert.setTitle(resources.getString(R.string.EnterEventTitle));
		alert.setPositiveButton(resources.getString(R.string.OK), new DialogClickHandler2(this, 14, input));
		alert.setNegativeButton(resources.getString(R.string.Cancel), new DialogClickListener(17, this));
		CalendarMain.showInputDialog(alert, input);
	}

	/**
	 * Shows the text from BackupManager.dumpFilterToLog under the active filter's name plus the
	 * localized word for filter. When the dump is empty, no dialog appears.
	 */
	private static void showFilterDescription()
	{
		String dumpText = BackupManager.dumpFilterToLog();
		if (dumpText.length() > 0)
		{
			showTextDialog(activeFilter.filterName + " " + resources.getString(R.string.filter), dumpText);
		}
	}

	/**
	 * Scans all records for repeated unique IDs and for reminders whose target is missing, deleted
	 * or already claimed by another reminder. A duplicate ID is given a new UID and written back,
	 * and the scan then restarts from record 0 with empty maps. Results are reported only from a
	 * pass that finds no duplicates. Findings go to reportError and to a summary dialog, and
	 * reminders to act on are queued in the static BackupManager.recordList.
	 */
	private static void checkUniqueIds()
	{
		BackupManager.defaultText = "";														// Keep track of errors
		int tempUIDs = clearTemporaryUIDs();												// Make sure no temporary UID's remain
		int duplicates = 0;
		int orphans = 0;
		// found is set only when a duplicate ID was rewritten. The continue below then starts a
		// fresh pass, so every pass after a fix re-checks all records against the new IDs.
		boolean found = true;
		while (found)
		{
			found = false;

			Map<UniqueIDType,Integer> idList = new HashMap<>();								// A list for all current ID's
			// Maps a reminder target ID to the number of live reminders seen for it so far in this
			// pass. The stored count numbers the next duplicate reminder.
			Map<UniqueIDType,Integer> refList = new HashMap<UniqueIDType,Integer>();		// A list for current REFERENCE ID's
			List<UniqueIDType> uniqueRefList = new ArrayList<>();							// A list for all target ID's

			// Cleared at the start of each pass, so reminders queued during a pass that ended
			// early at a duplicate are not listed twice.
			BackupManager.recordList = new ArrayList<>();
			BackupManager.defaultText = "";
			// The loop index is the static field BackupManager.numberOne, so its value after the
			// loop is visible elsewhere. After a full pass it equals recordCount.
			for (BackupManager.numberOne = 0; BackupManager.numberOne < recordCount; BackupManager.numberOne++)
			{
				CALrec lrec = getRecord (BackupManager.numberOne, true);
				// The first record carrying an ID keeps it. Any later record with the same ID is
				// the one treated as the duplicate.
				if (idList.containsKey(lrec.uniqueID))
				{
					if (duplicates == 0) CalendarUtils.reportError("\nList of Records with Duplicate ID's follows\n");
					found = true;
					duplicates++;
					UniqueIDType resetID = (UniqueIDType) lrec.uniqueID.clone();
					boolean setTempId = calendarReady;
					// Logs the index of the record that first held the ID together with the
					// current index, before the UID is replaced.
					BackupManager.logDuplicateRecord(lrec,idList.get(lrec.uniqueID),BackupManager.numberOne);
					// The new UID is written back at once, so the restarted pass sees the changed
					// ID and does not match it against the first holder again.
					assignNewUid(lrec);
					writeRecord(appContext, BackupManager.numberOne, lrec, true, true);
					break;		// Rescan from the start once the duplicate has been rewritten
				} else
				{
					idList.put(lrec.uniqueID,BackupManager.numberOne);

					// Check for orphaned Reminders
					if ((lrec.floating != null) && (lrec.floating.targetUniqueID != null) && !lrec.deleted && (lrec.status == 0))
					{
						// Only live reminders are checked here: not deleted, status 0, and with a
						// floating target ID. A negative index means no record carries that target
						// ID, and such reminders are only counted as possible orphans, not queued.
						int rtrecNo = indexOfUniqueId (lrec.floating.targetUniqueID);
						if (rtrecNo < 0)
						{
							if (BackupManager.defaultText.length() > 0) BackupManager.defaultText += "\n";
							BackupManager.defaultText += "Possible Orphaned Reminder (no Target event): " + buildRecordText(lrec, 0) +
							", TargetUniqueID: " + lrec.floating.targetUniqueID.toString();
							orphans++;
						} else
						{
							CALrec trec = getRecord (rtrecNo, true);
							// Check for missing Target/Reminders
							int sum = 0;
							// A target that exists but is marked deleted makes the reminder an
							// orphan. Unlike the no-target case, it is queued in recordList.
							if (trec.deleted)
							{
								if (BackupManager.defaultText.length() > 0)
									BackupManager.defaultText += "\n";
								BackupManager.defaultText += "Orphaned Reminder (Target event deleted): " + buildRecordText(lrec, 0) +
										",     For this [X] Event: " + buildRecordText(trec, 0) +
										", TargetUniqueID: " + lrec.floating.targetUniqueID.toString() + "\n ";
								BackupManager.recordList.add(lrec.uniqueID);
							} else if (refList.containsKey(lrec.floating.targetUniqueID))
							{
								sum = refList.get(lrec.floating.targetUniqueID);
								if (BackupManager.defaultText.length() > 0) BackupManager.defaultText += "\n";
								BackupManager.defaultText += "Duplicate Reminder #" + sum + ": " + buildRecordText(lrec, 0) +
										"\n    For this event: " + buildRecordText(trec, 0);
								BackupManager.recordList.add(lrec.uniqueID);
							} else
							{
								uniqueRefList.add (lrec.floating.targetUniqueID);
							}
							// Counts reminders per target. The first reminder for target T stores
							// 1. A second one reads 1, is reported as Duplicate Reminder #1 and
							// stores 2. A third is reported as #2.
							refList.put (lrec.floating.targetUniqueID, ++sum);
						}
					}
				}
			}
			// A duplicate was fixed in this pass, so it is rescanned and nothing is reported yet.
			if (found) continue;
			if (BackupManager.defaultText.length() > 0) CalendarUtils.reportError(BackupManager.defaultText);
			// The results dialog appears when reminders were queued or any duplicate or temporary
			// UID was found. Otherwise only an information message is shown, with the
			// possible-orphan count appended when it is above zero.
			if ((BackupManager.recordList.size() > 0) || (duplicates > 0) || (tempUIDs > 0))
			{
				CalendarUtils.reportError("------------");
				CalendarUtils.reportError("End of List of Records with Problem ID's (" + (duplicates + tempUIDs) + " found)" + AppSettings.newLine);

				final AlertDialog.Builder alert2 = new AlertDialog.Builder(instance);
				alert2.setTitle(resources.getString(R.string.ResultsOfScan));
				alert2.setIcon(resources.getDrawable(R.drawable.warningicon));

				String msgText = "";
				// The message adds the logged-issues notice when the logIssues preference is on,
				// then the duplicate count and the count of temporary UIDs that
				// clearUTemporaryUIDs removed at the start.
				if (AppSettings.getBooleanPref(AppSettings.logIssuesKey)) msgText += resources.getString(R.string.all_issues_logged);
				msgText += "" + duplicates + " ";
				msgText += resources.getString(R.string.DuplicateUniqueIdsFound) + "\n" + tempUIDs;
				msgText += " ";
				msgText += resources.getString(R.string.temporaryUIDsRemovedMsg);

				// When showSubscriptionPrompt returns true, only the count of queued reminders is
				// added. Otherwise Delete All and View buttons are added when the queue is
				// non-empty, built as ReminderDialogClickListener codes 7 and 8, and the queued
				// IDs stay in BackupManager.recordList after this method returns.
				if (showSubscriptionPrompt(appContext, "Feature to Remove Orphaned/Duplicate Reminders", false))
				{
					msgText += "\n" + BackupManager.recordList.size() + " ";
					msgText += resources.getString(R.string.DuplicateOrphanedRemindersFound);
				} else
				{
					if (BackupManager.recordList.size() > 0)
					{
						msgText += "\n\n" + BackupManager.recordList.size() + ": ";
						msgText += resources.getString(R.string.RemoveDuplicateOrphanedRemindersMsg);
						if (orphans > 0)
						{
							msgText += "\n\n" + orphans + " ";
							msgText += resources.getString(R.string.PotentialOrphans);
						}
						alert2.setNegativeButton (resources.getString(R.string.delete_all), new ReminderDialogClickListener(7));
						alert2.setNeutralButton(resources.getString(R.string.view_orphans), new ReminderDialogClickListener(8));
					} else
					{
						msgText += "\n";
						msgText += resources.getString(R.string.no_orphaned_duplicate_reminders);
						if (orphans > 0)
						{
							msgText += "\n\n" + orphans + " ";
							msgText += resources.getString(R.string.PotentialOrphans);
						}
					}
				}
				alert2.setMessage(msgText);
				alert2.setPositiveButton(resources.getString(R.string.OK), new ReminderDialogClickListener(9));
				alert2.show();
				// Saves the calendar so records rewritten with new UIDs during the scan are
				// stored, then resets the cache.
				writeLocalCalendar(appContext, false, false);
				resetCache(appContext, "checkUniqueIDs()");
			} else
			{
				DialogHelper.showMessage(
						R.drawable.infoicon,
						appContext,
						resources.getString(R.string.unique_id_scan_completed),
						resources.getString(R.string.no_duplicate_ids_or_reminders) + ((orphans > 0) ? "\n\n" + orphans + " " +
								resources.getString(R.string.PotentialOrphans) : ""));
			}
			// Reached only from a pass with no duplicates, so the while loop ends after reporting.
			break;
		}
	}

	/**
	 * The last-advance date is cleared first so advanceFloatingEvents does not treat the advance
	 * as already done.
	 */
	private void forceFloatingUpdate()
	{
		// Clear the date for last floating advancement so check can occur
		AppSettings.putPref(AppSettings.floatAdvanceKey, null);
		logWithUpdateTriggers(appContext, "Forcing Floating Update on menu | Debug | Advance Floats");
		// Alarms are rescheduled only when advanceFloatingEvents returns true. The
		// floating-advance alarm is set again in either case.
		if (advanceFloatingEvents(appContext))
			AlarmActivity.scheduleNextAlarm(appContext, false, false);
		setFloatingAdvanceAlarm(appContext);
		calendarMain.dismissPendingDialog();
	}

	/**
	 * Only asks for confirmation. Yes and No go to DateTagRemovalListener with codes 0 and 1, so
	 * any stripping happens in that listener.
	 */
	private static void confirmStripMemos()
	{
		final AlertDialog.Builder alert = new AlertDialog.Builder(instance);
		alert.setTitle(resources.getString(R.string.Warning));
		alert.setMessage(resources.getString(R.string.StripMemoQuery));
		alert.setPositiveButton(resources.getString(R.string.Yes), new DateTagRemovalListener(0));
		alert.setNegativeButton(resources.getString(R.string.No), new DateTagRemovalListener(1));
		alert.create().show();
	}

	/**
	 * Rebuilds the category table from the names stored in records, loaded records and filters.
	 * Unfiled is added first. Each record's and filter's numeric category arrays are recomputed
	 * from their name strings, and display properties are copied back from the old table by name.
	 * It then calls doPimlicalExitOperations2 and reports the new table size, even when the try
	 * block ends in an exception.
	 */
	private static void rebuildCategories()
	{
		try
		{
			// Keeps the table as it was before the rebuild. It is passed to loadCategories and
			// later supplies the properties copied back by name.
			CategoryType[] incomingCategoryTypes = categoryTypes;
			categoryCount = 0;

			// Do Hardcoded Unfiled category
			addCategory(0,resources.getString(R.string.unfiled_category));
			// Unfiled is added before any record is read and flagged native through entry 0.
			categoryTypes[0].nativeCategory = true;

			// First, make sure all records have rebuilt category arrays
			for (int yy = 0; yy < recordCount; yy ++)
			{
				CALrec lrec = getRecord (yy, true);
				// Only live records add their names to the table. Every record, deleted or not,
				// gets its id array recomputed from categoriesAsString and a modification stamp.
				if (!lrec.deleted)
				{
					loadCategories (lrec.categoriesAsString, incomingCategoryTypes);
				}
				lrec.categories = categoryIdsFrom(lrec.categoriesAsString);
				stampModification(appContext, lrec);
			}
			// Cached loadedRecords and filters are remapped against the new table as well. Both
			// filter lists, inclusion and exclusion, are rebuilt from their name arrays, and
			// either source is skipped when null.
			if (loadedRecords != null)
			{
				for (int yy = 0; yy < loadedRecords.length; yy ++)
				{
					loadCategories (loadedRecords[yy].categoriesAsString, incomingCategoryTypes);
					loadedRecords[yy].categories = categoryIdsFrom(loadedRecords[yy].categoriesAsString);
				}
			}
			if (filters != null)
			{
				for (int yy = 0; yy < filters.length; yy ++)
				{
					loadCategories (filters[yy].categoryFilterArrayByName, incomingCategoryTypes);
					filters[yy].categoryFilterArray = categoryIdsFrom(filters[yy].categoryFilterArrayByName);

					loadCategories (filters[yy].categoryExclusionArrayByName, incomingCategoryTypes);
					filters[yy].categoryExclusionArray = categoryIdsFrom(filters[yy].categoryExclusionArrayByName);
				}
			}
			// Get properties not saved in records by preserving existing properties of categories reused
			for (int yy = 0; yy < categoryTypes.length; yy ++) {
				for (int nn = 0; nn < incomingCategoryTypes.length; nn++) {
					// Names match case-insensitively and the first match wins. A new category with
					// no match in the old table keeps the properties it was created with.
					if (categoryTypes[yy].categoryName.equalsIgnoreCase(incomingCategoryTypes[nn].categoryName)) {
						categoryTypes[yy].categoryAlarm = incomingCategoryTypes[nn].categoryAlarm;
						categoryTypes[yy].categoryBackColor = incomingCategoryTypes[nn].categoryBackColor;
						categoryTypes[yy].categoryFont = incomingCategoryTypes[nn].categoryFont;
						categoryTypes[yy].categoryForeColor = incomingCategoryTypes[nn].categoryForeColor;
						categoryTypes[yy].categoryIconKey = incomingCategoryTypes[nn].categoryIconKey;
						categoryTypes[yy].categorySecret = incomingCategoryTypes[nn].categorySecret;
						categoryTypes[yy].nativeCategory = incomingCategoryTypes[nn].nativeCategory;
						break;
					}
				}
			}
			dirty = true;
			doPimlicalExitOperations2(false);
		} catch (Exception e)
		{}
		// Report Category List created
		DialogHelper.showMessage (R.drawable.infoicon, appContext, resources.getString(R.string.category_tables),
				resources.getString(R.string.category_table_complete) + ". " + categoryTypes.length + " " +
						resources.getString(R.string.categories_were_found));
	}
	/**
	 * Runs on the UI thread as a View click. Every case returns, so exactly one action runs per
	 * click.
	 */
	@Override
	public final void onClick(View v)
	{
		switch (menuId)
		{
			case 0: showEventTitleDialog(); return;

			case 1: showFilterDescription(); return;

			case 2: // UniqueID Scan
				checkUniqueIds ();
				return;

			case 3: forceFloatingUpdate(); return;
			case 4: confirmStripMemos(); return;
			case 5: rebuildCategories(); return;
			// Memo restore here and contact restore in case 8 are handed entirely to the static
			// dialogs of those activities.
			case 6: MemoActivity.showRestoreDialog(appContext); return;
			case 7: // Ask before stripping all calendar tags
				// Only asks here. Yes is ReminderDialogClickListener code 10 and No is code 4, and
				// those handlers act on the answer.
				AlertDialog.Builder alert99 = new AlertDialog.Builder(instance);
				alert99.setTitle(resources.getString(R.string.AreYouSure));
				alert99.setMessage(resources.getString(R.string.StripAllCalendarTagsQuery));
				alert99.setIcon (resources.getDrawable(R.drawable.queryiconsmall));
				alert99.setPositiveButton (resources.getString(R.string.yes_strip_tags), new ReminderDialogClickListener(10));
				alert99.setNegativeButton (resources.getString(R.string.No), new ReminderDialogClickListener(4));
				alert99.show();
				return;

			case 8: ContactsActivity.showRestoreDialog (appContext); return;
			case 9: // Purge deleted user records
			{
				String backupDirName = AppSettings.getStringPref(AppSettings.backupDirKey);
				// Purging runs only when the removeDeletions preference is on and a backup folder
				// name is set. Otherwise the click does nothing at all, not even
				// dismissPendingDialog.
				if (AppSettings.getBooleanPref(AppSettings.removeDeletionsKey) && (backupDirName.length() > 0))
				{
					// First, count the number of X records
					CALrec lrec;
					int yy, popCount = 0;
					for (yy = recordCount - 1; yy >= 0; yy--)
					{
						lrec = getRecord(yy, true);
						if ((lrec != null) && lrec.deleted)
						{
							// Only deleted records whose databaseID is 0, 1 or 3 are counted.
							// Deletions in any other database are left alone by both paths below.
							if ((lrec.databaseID == 0) || (lrec.databaseID == 1) || (lrec.databaseID == 3))
							{
								popCount++;
							}
						}
					}

					// Many deletions rewrite the whole calendar, otherwise only the X records are reloaded
					try
					{
						// backupRunning stays true for the whole purge and is cleared on both the
						// normal path and the exception path.
						backupRunning = true;
						// Above 2000 deletions the calendar is backed up, written with both flags
						// true, read back into fresh cache arrays and rewritten through
						// RecordStore. For example, 2500 deletions take this path, 12 go through
						// reloadRecord one record at a time, and 0 writes nothing but still shows
						// the no-deletions message.
						if (popCount > 2000)
						{
							backupCalendar(false, true);
							writeLocalCalendar(appContext, true, true);
							initializeCacheArrays();
							readLocalCalendar2(appContext);
							RecordStore.rewriteAll(appContext);
						} else	if (popCount > 0)
						{
							// Look for deleted records in these databases and reload only these
							for (int xx = recordCount - 1; xx >= 0; xx--)
							{
								lrec = getRecord(xx, true);
								if ((lrec != null) && ((lrec.databaseID == 0) ||
										(lrec.databaseID == 1) || (lrec.databaseID == 3)))
								{
									if (lrec.deleted) reloadRecord (xx, lrec, appContext);
								}
							}
							writeLocalCalendar(appContext, false, false);
						}
						backupRunning = false;
						String removeDeleteMsg = (popCount == 0) ? resources.getString(R.string.NoDeletedRecordsFound) :
								(resources.getString(R.string.NumberOfRemovedRecords) + " " + popCount +
								resources.getString(R.string.InLocalCalendar));
						DialogHelper.showMessage (R.drawable.infoicon, appContext,
								resources.getString(R.string.remove_deleted_records), removeDeleteMsg);
						// The result text is also passed to startRecordEdit together with the menu
						// path.
						startRecordEdit(appContext, "Menu|Debug|Remove Deletions: " + removeDeleteMsg);
					} catch (Exception e)
					{
						backupRunning = false;
						DialogHelper.showMessage (R.drawable.redx, appContext, resources.getString(R.string.remove_deleted_records),
								resources.getString(R.string.error_removing_deletions));
					}
					instance.dismissPendingDialog();
				}
				return;
			}

			case 10: // Remove duplicate records
			{
				CALrec lrec;
				// The backup is made only when the same preference and folder checks as case 9
				// pass. The duplicate scan below runs either way.
				String backupDirName = AppSettings.getStringPref(AppSettings.backupDirKey);
				if (AppSettings.getBooleanPref(AppSettings.removeDeletionsKey) && (backupDirName.length() > 0))
				{
					backupCalendar(false, true);
				}

				String attMsg = "";
				int rmCal = 0;
				int dCnt = 0;
				int rrCnt = 0;
				// Compares each pair once, with lrec2 always at a lower index than lrec. With
				// recordCount 3, index 2 is compared against 1 and 0, index 1 against 0, and index
				// 0 against nothing.
				for (int yy = recordCount; yy > 0; yy--)
				{
					lrec = getRecord(yy - 1, true);
					if ((lrec == null) || !lrec.deleted)
					{
						for (int zz = yy - 1; zz > 0; zz--)
						{
							CALrec lrec2 = getRecord(zz - 1, true);
							if ((lrec2 != null) && lrec2.deleted) continue;

							boolean dupRecord = recordsMatch(lrec, lrec2, true);

							// Just replace if one is an Unfiled record
							boolean uLrecCat0 = dupRecord && ((lrec.categories.length == 1) && lrec.categories[0] == 0);
							// A record counts as Unfiled only when its category array is exactly
							// [0]. For example, [0, 4] does not count.
							boolean uLrec2Cat0 = dupRecord && ((lrec2.categories.length == 1) && lrec2.categories[0] == 0);
							boolean unfiledDup = false;
							if (dupRecord && uLrec2Cat0 && !uLrecCat0)
							{
								// UNFILED RECORD2: Keep the current record and remove the unfiled one
								unfiledDup = true;

							} else if (dupRecord && uLrecCat0 && !uLrec2Cat0)
							{
								// UNFILED RECORD1: Wipe out the unfiled and go to keep categories from record2
								lrec.categories = new int [lrec2.categories.length];
								// The copy gives lrec its own array, and dirtyFlag marks it as
								// changed. lrec2 is still the record removed below, so lrec keeps
								// lrec2's categories.
								System.arraycopy (lrec2.categories, 0, lrec.categories, 0, lrec2.categories.length);
								lrec.categoriesAsString = lrec2.categoriesAsString;
								lrec.dirtyFlag = true;
								unfiledDup = true;
							}

							// See if categories match
							if (dupRecord && !unfiledDup)
							{
								// Equal length plus every category of lrec found in lrec2 counts
								// as a match. For example, [2, 5] and [5, 2] match, while [2] and
								// [2, 5] already fail on length.
								if (lrec.categories.length == lrec2.categories.length) dupRecord = true;
								else dupRecord = false;
							}

							if (dupRecord && !unfiledDup)
							{
								cmp1: for (int aa = 0; aa < lrec.categories.length; aa++)
								{
									boolean match = false;
									for (int bb = 0; bb < lrec2.categories.length; bb++)
									{
										if (lrec.categories[aa] == lrec2.categories[bb])
										{
											match = true;
											break;
										}
									}
									if (!match)
									{
										dupRecord = false;
										break cmp1;
									}
								}
							}

							// Unless one record was Unfiled, both must come from the same database
							if (dupRecord)
							{
								// A pair settled through the Unfiled rule may come from different
								// databases. Any other pair must share databaseID or is skipped.
								if (!unfiledDup && (lrec.databaseID != lrec2.databaseID)) continue;
							} else continue;

							// Adds one entry per removed record to the list. Type tags are shown
							// in brackets, such as [FloatRepeat] or [Task], and the "[]" is
							// dropped when no tag applies. Then comes lrec2's start time and
							// description.
							if (attMsg.length() > 0) attMsg += "\n\n";
							attMsg += "[";
							attMsg += ((lrec2.floating != null) && (!lrec2.floating.fromTasksDatabase)) ? "Float" : "";
							attMsg += (lrec2.floating != null) && (lrec2.floating.fromTasksDatabase) ? "Task" : "";
							attMsg += lrec2.deleted ? "Deleted" : "";
							attMsg += (lrec2.repeat != null) ? "Repeat" : "";
							attMsg += ((lrec2.floating != null) && (lrec2.floating.targetUniqueID != null)) ? "Target" : "";
							attMsg += "]";
							if (attMsg.endsWith("[]")) attMsg = attMsg.substring (0,attMsg.length()-2);
							attMsg += lrec2.apptStartDateTime.toText() + ": " + lrec2.description;

							// Remove the duplicate record
							if (sameUniqueId (lrec.uniqueID, lrec2.uniqueID))
							{
								assignNewUid(lrec2);
								deleteRecordNoAudit(appContext, lrec2, false);
								rrCnt++;
								attMsg += " (IDs match)";
							} else
							{
								deleteRecordNoAudit(appContext, lrec2, false);
								RecordStore.removeRecord(appContext, lrec2);
								dCnt++;
								attMsg += "     ...Unique Ids:\n";
								attMsg += UniqueIDType.format(lrec.uniqueID) + "\n";
								attMsg += UniqueIDType.format(lrec2.uniqueID);
							}

							// Update total removed duplicates
							rmCal++;
						}
					}
				}
				// rmCal always equals rrCnt plus dCnt. The calendar is saved only when something
				// was removed.
				if (rmCal > 0)
				{
					String duplicateErrorMessage = "Number of Duplicate Records found in Calendar/Tasks Databases: " +
							rmCal + "\nRecords Removed (Duplicate ID's): " + rrCnt +
							"\nRecords Deleted (unique ID's): " + dCnt +
							"\nList of all Duplicate Records stored in: ListOfDuplicateRecords.txt in Pimlical Folder";
					reportError(duplicateErrorMessage);
					writeLocalCalendar(appContext, false, false);

					// Save the list of duplicate records to a file
					if ((AppSettings.getBooleanPref(AppSettings.logIssuesKey)) &&
					isPrefOff (appContext, "create ListOfDuplicatedRecords file", false))
						logToDataFile (appContext, attMsg,"ListOfDuplicateRecords.txt");
					String popupMessage = resources.getString(R.string.DuplicateRecordsRemoved) + " (" + rmCal + ")";
					DialogHelper.showMessage (R.drawable.infoicon, appContext,
							resources.getString(R.string.remove_duplicate_records), popupMessage);

				} else
				{
					DialogHelper.showMessage (R.drawable.infoicon, appContext,
							resources.getString(R.string.remove_duplicate_records), resources.getString(R.string.NoDuplicateRecordsFound));
				}
				// Dismissed on both outcomes, unlike case 9, which dismisses only when its
				// preconditions pass.
				instance.dismissPendingDialog();
				return;
			}

			case 11: AutoSync.initSyncMode (false); return;
			case 12: showFileListDialog (R.string.view_error_files, ".error"); return;
			case 13: // Reset last subscription attempt date
				// Resets several savedObjects slots. Slot 17 and slot 25 are cleared, slot 13 gets
				// 3 when BackupManager.hasRecentChanges() is true and 2 otherwise, and slot 11
				// gets a clone of today moved back one day.
				boolean flushSuccessful = calendarReady;
				BackupManager.savedText = "";
				savedObjects[17] = null;
				if (BackupManager.hasRecentChanges()) savedObjects[13] = 3;
				else savedObjects[13] = 2;
				Object yesterday = DateType.today().clone();
				((DateType) yesterday).addDays(-1);
				savedObjects[11] = yesterday;
				savedObjects[25] = null;
				// The background save starts with the Google account name before the busy check,
				// so it runs in both branches.
				BackupManager.instance.startBackgroundSave(BackupManager.getGoogleAccountName(appContext));
				// When busy, slot 26 is cleared, slot 27 is set ten days back, slot 28 is set to
				// false and iconIds is dropped. Otherwise slot 27 gets the current time.
				if (busy)
				{
					savedObjects[26] = null;
					DateType nicheTime2 = DateType.today();
					nicheTime2.addDays(-10);
					savedObjects[27] = nicheTime2;
					savedObjects[28] = false;
					iconIds = null;
					showToastMessage ("Resetting Dates for LAST_SUBSCRIPTION_ATTEMPT.../LAST_AUTOMATED_BACKUP...");
				} else
				{
					savedObjects[27] = DateType.now();
					showToastMessage(resources.getString(R.string.InternalResetComplete));
				}
				// System preferences are written here only when the app is not paused and
				// auto-save is off.
				if (!isPaused && !autoSaveEnabled) writeSystemPreferences(appContext);
				return;

			case 14: showFileListDialog (R.string.view_log_files, ".log"); return;
			case 15: // Generate a registration code
				final AlertDialog.Builder alert = new AlertDialog.Builder(instance);
				EditText input = new EditText(instance);
				// The name field starts as BackupManager.toggleCaseMask(logTag) with all text
				// selected. The positive and neutral buttons both pass the field to
				// RegCodeDialogListener, as modes 0 and 1.
				input.setText(BackupManager.toggleCaseMask(logTag));
				alert.setView(input);
				input.setSelectAllOnFocus(true);

				alert.setTitle("Registration Name:");
				alert.setMessage("(Default Registration Code is for P/D, append ,dbfixit for DbFixit Registration code)");
				alert.setPositiveButton(resources.getString(R.string.getRegistrationCode), new RegCodeDialogListener(this, input, 0));
				alert.setNeutralButton("SET RefID", new RegCodeDialogListener(this, input, 1));
				alert.setNegativeButton(resources.getString(R.string.Cancel), new DialogClickListener(19, this));
				// setButtonLines is applied to the dialog that showInputDialog returns, after it
				// is shown.
				CalendarUtils.setButtonLines(CalendarMain.showInputDialog(alert, input));
				return;

			case 16: // Generate files for a Reference ID
				final AlertDialog.Builder alert2 = new AlertDialog.Builder(instance);
				EditText input2 = new EditText(instance);
				// Prefilled from CalendarMain.searchText. The text is not parsed here: both
				// generate buttons pass the raw field to ReferenceUpdateListener, as mode 0 and
				// mode 1.
				input2.setText(CalendarMain.searchText);
				alert2.setView(input2);
				input2.setSelectAllOnFocus(true);

				alert2.setTitle("Reference ID: ");
				alert2.setMessage("Enter ReferenceID, then COMMA, then Expiration Date in YYYYMMDD format, use 20991231 for perpetual license\n(Comma will be replaced with |*)");
				alert2.setPositiveButton(resources.getString(R.string.generate_PA_Files), new ReferenceUpdateListener(input2, 0));
				alert2.setNeutralButton(resources.getString(R.string.generate_PD_Files), new ReferenceUpdateListener(input2, 1));
				alert2.setNegativeButton(resources.getString(R.string.Cancel), new DialogClickListener(20, this));
				CalendarMain.showInputDialog(alert2, input2);
				return;

			case 17: CalendarMain.checkNoDialogsOpen(appContext, Boolean.TRUE, "Menu | Debug Function 21"); return;
			case 18: // Dump all preferences
				// The dump runs only when showSubscriptionPrompt returns false for this feature.
				if (!CalendarUtils.showSubscriptionPrompt (appContext, "Menu/Debug: Preference Differences", true))
				{
					// Created lazily on the click thread, which is the main thread, so later posts
					// through uiHandler run on the main looper.
					if (uiHandler == null) uiHandler = new Handler();

					// The progress dialog is dismissed here only on the error path. On success it
					// stays up while BackgroundTaskThread runs.
					prefsProgressDialog = ProgressDialog.show (appContext,
							resources.getString(R.string.GeneratingPrefsDump),
							resources.getString(R.string.WaitForCompletionOfFileOperation), true);
					prefsProgressDialog.setCanceledOnTouchOutside(false);

					String[] prefArray = null;
					try
					{
						File file = new File(dataDirName + prefsFileName(appContext) + ".txt");
						InputStreamReader inputStream = CalendarUtils.openFileReader(appContext, file);
						// With no reader, prefsDumpOk is cleared and prefArray stays null, which
						// leads to the error toast below.
						if (inputStream == null)
						{
							logError(appContext, "getCurrentValueString()", "getInputStreamReader() Failed(?!) " + file + "\n", null);
							prefsDumpOk = false;
						} else
						{
							BufferedReader prefsReader = new BufferedReader (inputStream);
							// Keeps section headers whole, except any line containing
							// [preferenceset] in any case, and keeps only the key of each
							// key=value line. Lines starting with ";" and blank lines are skipped.
							// For example, "[PreferenceSet]", "[Display]", "fontSize = 12" and
							// ";note" give {"[Display]", "fontSize"}.
							while (prefsReader.ready())
							{
								String tagValue, tag, line = prefsReader.readLine().trim();
								if (line.startsWith("[") && line.contains("]"))
								{
									tag = line.toLowerCase(Locale.ROOT);
									if (tag.contains("[preferenceset]")) continue;
									// The array grows by one slot per kept line, copying the old
									// entries each time, so it always holds exactly the kept lines
									// in file order.
									if (prefArray == null) prefArray = new String[1];
									else
									{
										String[] cArray = new String [prefArray.length + 1];
										System.arraycopy(prefArray, 0, cArray, 0, prefArray.length);
										prefArray = cArray;
									}
									prefArray[prefArray.length - 1] = line.substring(0).trim();
								} else if (!line.startsWith(";") && (line.length() > 0))
								{
									int ndx =line.indexOf("=");
									// Lines without "=" are dropped, and the key is trimmed of
									// surrounding spaces.
									if (ndx < 0) continue;
									tagValue = line.substring(0,ndx).trim();
									tag = tagValue;

									if (prefArray == null) prefArray = new String[1];
									else
									{
										String[] cArray = new String [prefArray.length + 1];
										System.arraycopy(prefArray, 0, cArray, 0, prefArray.length);
										prefArray = cArray;
									}
									prefArray[prefArray.length - 1] = tag;
								}
							}
							prefsReader.close();
						}
					} catch (Exception e)
					{
						prefArray = null;
						DialogHelper.showMessage(R.drawable.redx, appContext, resources.getString(R.string.FileReadError),
								resources.getString(R.string.error_reading_preferences) + " " +
										prefsFileName(appContext) + ".txt" + e.getMessage());
					}

					// Generate the preferences dump file, or report the read error
					String msg;
					String pfname = prefsFileName (appContext);
					// An empty file, or one holding only comments and the [PreferenceSet] header,
					// also leaves prefArray null and takes this error path.
					if (prefArray == null)
					{
						msg = resources.getString(R.string.error_reading_preferences) + ": " + pfname;
						prefsProgressDialog.dismiss();
						showToastMessage (msg);
					} else
					{
						// backupRunning is set before the thread starts, and the kept lines go to
						// BackgroundTaskThread with mode 3.
						backupRunning = true;
						new BackgroundTaskThread(pfname, prefArray, 3).start();
					}
				}
				return;

			case 19: // Locate and view a Record by number
				if (!CalendarUtils.showSubscriptionPrompt (appContext, "Menu/Debug: Find by Record#", true))
				{
					final AlertDialog.Builder alert3 = new AlertDialog.Builder(instance);
					EditText input3 = new EditText(instance);
					alert3.setView(input3);
					alert3.setTitle("Enter Record Number or UniqueID");
					// The entered record number or UniqueID is handled by DialogClickHandler2 code
					// 18, and Cancel by DialogClickListener code 22.
					alert3.setPositiveButton(resources.getString(R.string.OK), new DialogClickHandler2(this, 18, input3));
					alert3.setNegativeButton(resources.getString(R.string.Cancel), new DialogClickListener(22, this));
					CalendarUtils.setButtonLines(CalendarMain.showInputDialog(alert3, input3));
				}
				return;

			case 20:
				// Runs only when isPrefOff returns true for this option.
				if (CalendarUtils.isPrefOff (appContext, "Menu/Debug: Change Category Name", true))
				{
					// Create array for selecting old category name
					categoryNames = new String[0];
					for (int yy = 0; yy < categoryTypes.length; yy++)
					{
						// Names starting with "A_" and the localized Unfiled name, compared
						// case-insensitively, are left out. The array grows by one per kept name.
						if (!categoryTypes[yy].categoryName.startsWith("A_") &&
								!categoryTypes[yy].categoryName.equalsIgnoreCase(resources.getString(R.string.unfiled_category)))
						{
							final String[] existing = categoryNames;
							categoryNames = new String[categoryNames.length + 1];
							System.arraycopy(existing, 0, categoryNames, 0, existing.length);
							categoryNames[categoryNames.length - 1] = categoryTypes[yy].categoryName;
						}
					}
					// Sorted before the picker opens. launchEditor 47 receives the names plus the
					// title and the change-name label.
					Arrays.sort(categoryNames);
					calendarMain.launchEditor (47,resources.getString(R.string.categoryDialogTitle), categoryNames,
							-1, false, null, "REMOVE_OK_BUTTON_TOO", resources.getString(R.string.change_category_name));
				}
				return;

			case 21: // Find and fix orphaned subordinate events
				// Clears templateUID on records whose template record is gone or no longer holds
				// MasterTemplate in actionTags. Each fixed record is written at once, and the
				// calendar is saved once at the end only when something changed.
				boolean affected = true;
				int destroyed = 0;
				String zapMessage = "";
				while (affected)
				{
					affected = false;
					CALrec lrec, trec;
					for (int yy = 0; yy < recordCount; yy++)
					{
						lrec = getRecord (yy, true);
						if (lrec.templateUID != null)
						{
							// indexOfUniqueId gives a negative index for a missing template. A
							// found record without MasterTemplate is mapped to -2, so the message
							// can tell the two cases apart.
							int target = indexOfUniqueId (lrec.templateUID);
							if (target >= 0)
							{
								trec = getRecord (target, true);
								if (!trec.actionTags.contains("MasterTemplate")) target = -2;
							}
							if (target < 0)
							{
								affected = true;
								if (zapMessage.length() > 0) zapMessage += "\n";
								zapMessage += buildRecordText(lrec, 0) + ". UID: " +
										lrec.templateUID.toString() + "\n" +
										((target == -2) ? "No longer linked to a Master Event" :
												"Linked Master Event no longer exists");
								// Clearing templateUID means the next pass skips this record. The
								// while loop repeats until a full pass changes nothing, so any fix
								// is followed by at least one more full pass.
								lrec.templateUID = null;
								destroyed++;
								writeRecord (appContext, yy, lrec, true, false);

								if (zapMessage.length() > 0)
									zapMessage += "\n";
								zapMessage += buildRecordText(lrec, 0);
							}
						}
					}
				}
				// The toast shows the number of records fixed, and the collected text goes to the
				// update log before saving.
				if (destroyed > 0)
				{
					displayToast2(appContext, destroyed + " " + resources.getString(R.string.NumberOfOrphans), Toast.LENGTH_LONG);
					logWithUpdateTriggers(appContext, "Orphaned Subordinate Event(s) Found & Fixed:\n" + zapMessage);
					writeLocalCalendar(appContext, false, false);
				} else
				{
					displayToast2(appContext, resources.getString(R.string.NoOrphansFound), Toast.LENGTH_LONG);
				}
				return;

			case 22:
				if (debugDialog != null)
				{
					// The debug dialog is dismissed and cleared before checkNoDialogsOpen runs. A
					// true result means no dialog is marked open; otherwise openDialogList is
					// shown.
					debugDialog.dismiss(); debugDialog = null;
				}
				if (checkNoDialogsOpen(appContext,true,"Function 26 in Debug Menu"))
					DialogHelper.showMessage(R.drawable.infoicon, appContext, "No Open Dialogs Found",
							"No Dialogs are marked as open (Normal Case)");
				else
					DialogHelper.showMessage(R.drawable.redx, appContext, "Problem: Open Dialogs!",
							"Dialogs: " + openDialogList);
				return;

			case 23: // Purge unused file links
				if (CalendarUtils.isPrefOff
						(appContext, "Menu/Debug: Cleanup Unused Links", true))
				{
					// Runs only when isPrefOff returns true. The toast reports either no files
					// removed or the count returned by cleanUpUnusedFiles.
					int removedCount = cleanUpUnusedFiles(appContext, true);
					if (removedCount == 0)
						showToastMessage(resources.getString(R.string.no_files_removed));
					else showToastMessage(removedCount + " " + resources.getString(R.string.files_removed));
				}
				return;

			case 24:
				DateType localController = DateType.today ();
				localController.addDays(-10);
				// The float-advance date, held in slot 27 and in the floatAdvance preference, is
				// set ten days back and slot 28 is set to false. System preferences are written
				// before the alarm is set.
				savedObjects [27] = localController;
				savedObjects [28] = false;
				AppSettings.putPref(AppSettings.floatAdvanceKey, localController);
				writeSystemPreferences(appContext);

				// Cancel and setup the alarm for EVENT ADVANCE
				long alertTime = 0L;
				// The trigger is ten seconds from now. For example, at 09:00:00 the alarm fires at
				// 09:00:10.
				DateType triggerDate = DateType.now();
				triggerDate.addSeconds (10L);
				Intent intent = new Intent(appContext, FloatAdvanceReceiver.class);
				intent.setAction("Start From User");
				// FLAG_ONE_SHOT lets the PendingIntent be used once, FLAG_UPDATE_CURRENT updates a
				// matching existing one, and FLAG_IMMUTABLE is required for PendingIntents on
				// Android 12 and later.
				PendingIntent sender = PendingIntent.getBroadcast(secondaryContext, 1162250, intent,
						PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				AlarmManager am = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
				alertTime = DateType.toMillis(appContext, triggerDate);
				try
				{
					// Any earlier alarm for the same PendingIntent is cancelled first. An
					// exception from cancel is ignored, so the new alarm is still set.
					am.cancel(sender);
				} catch (Exception e)
				{
				}
				// setAlarmClock sets an exact alarm shown to the user, and the same PendingIntent
				// serves as the show intent.
				am.setAlarmClock(new AlarmManager.AlarmClockInfo(alertTime, sender), sender);
				displayToast2(appContext, "Float Advance Alarm set for: " + triggerDate.toDisplayString(false), Toast.LENGTH_LONG);
				logWithUpdateTriggers(appContext, "Debug Menu: Float Advance Alarm was set for: " + triggerDate.toDisplayString(false));
				AppSettings.putPref(AppSettings.floatAlarmKey, triggerDate);
				// The trigger time is stored under floatAlarmKey and the preferences .dat file is
				// written before the app closes.
				AppSettings.writePrefsFile(appContext, true, AppSettings.dataDirName + AppSettings.prefsFileName(appContext) + ".dat");

				// Dismiss the debug dialog and finish
				if (debugDialog != null)
				{
					debugDialog.dismiss(); debugDialog = null;
				}
				// finishAndRemoveTask closes the activity and removes its task, so the broadcast
				// arrives with the app closed.
				instance.finishAndRemoveTask();
				return;

			case 25: // Get Countdown Time
				// Reuses alert99 and input, which are declared in cases 7 and 15. Locals in a
				// switch share the whole switch block's scope, but each must be assigned in this
				// case before use.
				alert99 = new AlertDialog.Builder (instance);
				input = new EditText(instance);
				// Signed whole numbers are accepted, for example -30. DialogClickHandler2 code 19
				// reads the value.
				input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
				alert99.setView(input);

				alert99.setTitle (resources.getString(R.string.EnterTimeInSeconds));
				alert99.setPositiveButton(resources.getString(R.string.OK), new DialogClickHandler2(this,19,input));
				alert99.setNegativeButton(resources.getString(R.string.Cancel), new DialogClickListener(24,this));
				CalendarMain.showInputDialog (alert99,input);
				return;

			case 26: // Display All Toast messages
				if (CalendarUtils.isPrefOff (appContext,"Redisplay All Toast messages", true)) {
					// The whole LastToastMessage.log file is read. When it is empty, nothing is
					// shown.
					String toastMessages = CalendarUtils.readEntireFile2(appContext, dataDirName + "LastToastMessage.log",0);
					if (toastMessages.length() > 0) {
						DialogHelper.showMessage(R.drawable.infoicon, appContext,
								resources.getString(R.string.last_toast_msg), toastMessages);
					}
				}
				return;

			case 27: Context thisContext = appContext; calendarMain.relaunchApp(thisContext); return;
			case 28: // Force Error for Debugging ErrorFiles report
				try
				{
					// Index 4 on a four-element array throws ArrayIndexOutOfBoundsException, so
					// the catch block always runs and logs the error with the exception attached.
					String[] errorArray = new String[4]; errorArray [4] = "";
				} catch (Exception e)
				{
					logError(appContext, "setupDebugDialog()", "Forced Error from Debug Menu", e);
					// Re-enables the Function16 button in the open debug dialog once the error
					// file has been logged.
					final Button button = (Button) debugDialog.findViewById(R.id.Function16);
					button.setEnabled (true);
					showToastMessage ("Error File Created");
				}
				return;

			default:
				// Any menuId without its own case ends up here.
				prepareRecord(filterRecord);

				// Try to choose Organizer from a member of the attendees with organizer role
				if ((filterRecord.meeting != null) && (filterRecord.meeting.attendeeEmail.length > 0))
				{
					// Organizer fields are blanked first, so they stay empty when no attendee has
					// the first role in AttendeeRoleList. The first matching attendee wins, and x
					// is checked against attendeeRole.length because the role array may hold fewer
					// entries than the email array.
					filterRecord.meeting.organizer = "";
					filterRecord.meeting.organizerEmail = "";
					for (int x = 0; x < filterRecord.meeting.attendeeEmail.length; x++)
					{
						// Check for ORGANIZER role
						if ((x < filterRecord.meeting.attendeeRole.length) && (filterRecord.meeting.attendeeRole[x].equalsIgnoreCase
								(resources.getStringArray(R.array.AttendeeRoleList)[0])))
						{
							filterRecord.meeting.organizer = filterRecord.meeting.attendeeName[x];
							filterRecord.meeting.organizerEmail = filterRecord.meeting.attendeeEmail[x];
							break;
						}
					}
				}

				// The meeting dialog is dismissed and cleared before the next dialog opens.
				if (meetingDialog != null)
				{
					meetingDialog.dismiss(); meetingDialog = null;
				}
				// Shows dialog 5 when an edit dialog exists and dialog 7 otherwise.
				if (editDialog != null) calendarMain.showDialog(5); else calendarMain.showDialog(7);
				return;
		}
	}
}

package BraviVan;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

import java.io.File;
import java.io.IOException;
import java.util.TimerTask;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.RecordStore;

/**
 * Timer task running one AutoSync pass: checks for a conflicting lock file, syncs the
 * databases, updates the shared AutoSync log, removes this device's lock file and
 * reports the collected sync messages.
 */
public final class AutoSyncTask extends TimerTask {
	
	/**
	 * Aborts when another lock file is present; otherwise runs
	 * {@link AutoSync#syncAllDatabases2()}, records the run in the AutoSync log,
	 * deletes the device lock file and shows the sync result.
	 */
	@Override
	public final void run() {
	try {
		// If any lock file is counted, the pass is abandoned after removing this device's own lock
		// file, if present.
		final int lockCount = AutoSync.countLockFiles(AutoSync.lockBaseName);
		if (lockCount > 0) {
			if (AutoSync.fileExists(AutoSync.lockBaseName + ".lock")) {
				AutoSync.deleteFileOnServer(AutoSync.lockBaseName + ".lock", false);
			}
			if (!AutoSync.showProgress) {
				AutoSync.showDeferredStatus(CalendarMain.resources.getString(R.string.lockfileStillpresent), true);
			} else {
				CalendarMain.showAlert(R.drawable.infoicon, CalendarMain.resources.getString(R.string.AutoSyncConflict), CalendarMain.resources.getString(R.string.dropbox_busy_syncing) + AutoSync.lockFileNames);
			}
			AutoSync.endAutoSync(false);
			// Returning here skips the cleanup after the try block. endAutoSync is called just
			// above, but saveAll and relaunchMain do not run.
			return;
		}
		// Times are whole seconds, so a start at 1000.9 s and an end at 1003.2 s give an elapsed
		// value of 3.
		final long startTime = System.currentTimeMillis() / 1000L;
		AutoSync.syncAllDatabases2();
		if (!CalendarMain.pendingRedraw2) {
			if (AutoSync.showProgress || CalendarMain.verboseAutoSync) {
				CalendarMain.mainInstance.postMessage(CalendarMain.resources.getString(R.string.autosync_updating_master_log));
			}
			// Retrieve the master AutoSync log
			final File fpAutoSyncLog = new File(AppSettings.dataDirName + "PimlicalAutoSync.log");
			// The local copy is deleted first so that isFile below reflects only a fresh download.
			// Without a server log, this run starts a new log from "".
			fpAutoSyncLog.delete();
			if (AutoSync.fileExists("PimlicalAutoSync.log")) {
				AutoSync.downloadFileToFolder(fpAutoSyncLog, "");
			}
			String autoSyncLog;
			if (fpAutoSyncLog.isFile()) {
				autoSyncLog = CalendarUtils.readEntireFile2(CalendarMain.appContext, fpAutoSyncLog.getPath(), 0);
			} else {
				autoSyncLog = "";
			}
			// Calculate elapsed time of Sync execution
			final long endTime = System.currentTimeMillis() / 1000L;
			final long elapsed = endTime - startTime;
			// Append this run to the AutoSync log
			final DateType date = DateType.now();
			final StringBuilder sb = new StringBuilder();
			sb.append(AppSettings.logSeparator)
             	.append(date.toDisplayString(true)).append(": ")
					.append(AutoSync.lockBaseName)
					.append(" (").append(elapsed).append(" Seconds)");
			// The server log is updated read-modify-write: it was downloaded above, is extended
			// locally, and is then replaced on the server.
			autoSyncLog += sb.toString();
			CalendarUtils.writeFile(CalendarMain.appContext, autoSyncLog, fpAutoSyncLog.getPath());
			// Replace the log on the server with the updated copy
			if (AutoSync.fileExists("PimlicalAutoSync.log")) {
				AutoSync.deleteFileOnServer(CalendarUtils.getFileName(fpAutoSyncLog.getPath()), true);
			}
			AutoSync.uploadFile(fpAutoSyncLog, "");
		}
		if (!AutoSync.fileExists(AutoSync.lockBaseName + ".lock")) {
			CalendarMain.mainInstance.postMessage(CalendarMain.resources.getString(R.string.lockfileMissing));
			CalendarUtils.logError(CalendarMain.appContext, "performAutoSync()", "Lock File was not found at end of sync operation(?)", null);
		} else {
			// Delete the device lock-file
			AutoSync.deleteFileOnServer(AutoSync.lockBaseName + ".lock", true);
		}
		if ((CalendarUtils.batchSize + CalendarUtils.counter2) > 0) {
			CalendarUtils.active = true;
		}
		CalendarMain.mainInstance.postMessage(CalendarMain.resources.getString(R.string.autosync_completed));
		// Retrieve sync messages
		final String messages = CalendarUtils.readEntireFile2(CalendarMain.appContext, CalendarUtils.advanceFile.getPath(), 0);
		if ((messages.length() > 0) && AppSettings.getBooleanSetting(AppSettings.showSyncResult)) {
			String cloudProvider = "";
			// Any other syncMode leaves cloudProvider empty, so the title becomes "AutoSync-".
			switch (AutoSync.syncMode) {
			case 1:
				cloudProvider = "Dropbox";
				break;
			case 2:
				cloudProvider = "Drive";
				break;
			case 3:
				cloudProvider = "DevicePath";
				break;
			case 4:
				cloudProvider = "CloudRail-Dropbox";
				break;
			case 5:
				cloudProvider = "RemoteServer";
				break;
			}
			CalendarMain.showAlert(R.drawable.infoicon, "AutoSync-" + cloudProvider, messages);
		}
	} catch (final IOException exc) {
		CalendarUtils.logError(CalendarMain.appContext, "performAutoSync()", "IOException error", exc);
	} catch (final Exception exc) {
		CalendarUtils.logError(CalendarMain.appContext, "performAutoSync()", "Exception error", exc);
	}
		AutoSync.endAutoSync(false);
		if (AppSettings.getBooleanSetting(AppSettings.clearCacheAfterSync)) {
			RecordStore.saveAll();
		}
		// This runs on every path except the lock-conflict return.
		CalendarMain.relaunchMain(CalendarMain.appContext, "Conclusion of AutoSync");
	}
}

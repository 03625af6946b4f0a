/*
 * Runs the automated-backup check on its own thread once started, and calls startBackup only when
 * checkForAutomatedBackup returns true; source is used only in the log line that records which
 * caller set off the backup.
 */
package app.listeners;

import android.content.Context;

import com.solnerix.PimlicalA.CalendarMain;

public final class BackupCheckThread extends Thread {

    public final Context context;
    public final Boolean enabled;
    public final String  source;

    public BackupCheckThread(Context context, Boolean enabled, String source) {

        super();

        this.context = context;
        this.enabled = enabled;
        this.source = source;
    }

    @Override
    public void run() {

        if (CalendarMain.checkForAutomatedBackup(context, enabled)) {
            CalendarUtils.logWithUpdateTriggers(context, "checkForAutomatedBackupEverything proceeding after call from: " + source);
            CalendarMain.startBackup(false);
        }
    }
}

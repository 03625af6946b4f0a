/*
 * Handles a button click on a backup dialog, choosing its behaviour from the action code given at
 * construction. Code 0 lists stored backup versions and opens a restore picker, code 1 only closes
 * the dialog, and any other code writes a fresh backup and confirms it with a toast.
 */
package app.listeners;

import android.content.DialogInterface;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

import java.io.File;

public final class BackupDialogClickListener implements android.content.DialogInterface.OnClickListener
{
	/**
	 * Enclosing dialog listener, used only to reach its own owner, which opens the restore picker.
	 */
	public final CalendarDialogClickListener owner;
	public final int action;

	public BackupDialogClickListener(final CalendarDialogClickListener owner, final int action)
	{
		this.action = action;
		this.owner = owner;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{
		switch (this.action)
		{
			case 0:
			dialog.cancel();
			String backupDirPath = CalendarUtils.resolveIconArchiveFile(false).getPath();
			// The last four characters of the archive path are cut off, so a path ending in a
			// four-character suffix such as ".bak" is passed without it as the base name whose
			// versions are listed.
			final String[] imagelist = CalendarUtils.listFileVersions(backupDirPath.substring(0, backupDirPath.length() - 4));
			// A null result and an empty array are treated alike, so the user gets a message
			// instead of an empty picker.
			if (imagelist == null || imagelist.length == 0)
			{
				CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.NoBackupsAvailable));
			}
			else
			{
				owner.owner.launchEditor(42, CalendarMain.resources.getString(R.string.RestoreFileDialogTitle), imagelist,
						0, false, null, CalendarMain.resources.getString(R.string.OK), null);
			}
			break;
			case 1:
			dialog.cancel();
			break;
			default:
			dialog.cancel();
			// Uses the same archive file that the restore branch derives its base name from.
			File foscnfile = CalendarUtils.resolveIconArchiveFile(false);
			CalendarUtils.backupFiles(CalendarMain.appContext, foscnfile.getPath(), true);
			CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.FileBackedUp));
			break;
		}
	}
}

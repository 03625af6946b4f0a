/*
 * Finishes a copy or move once the user picks a destination folder in the file dialog, calling
 * CalendarMain.doCopyOperation for each file. When FileDialog.displayNames is null, a single file
 * named by CalendarMain.lastPreferenceFile is processed, and the user is asked before an existing
 * one is replaced. Otherwise every checked entry of the multi-select list is processed into the
 * current dialog folder. At the end the shared FileDialog state is reset and the dialogs are
 * rebuilt, except when a confirmation dialog is left open.
 */
package app.listeners;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.Toast;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

import java.io.File;

/**
 * Callback for a folder chosen in the file dialog; processes the selected file or files into it.
 */
public final class FileProcessCallback implements BraviVan.FileCallback
{
	public final CalendarMain activity;
	public final Boolean overwrite;
	public final boolean moveFiles;
	
	public FileProcessCallback(final CalendarMain activity, final Boolean overwrite, final boolean moveFiles)
	{
		this.activity = activity;
		this.overwrite = overwrite;
		this.moveFiles = moveFiles;
	}
	
	@Override
	public final void onFileSelected(final File selectedFile)
	{
		if (BraviVan.FileDialog.displayNames == null)
		{
			BraviVan.FileDialog.saveFilePath(selectedFile.getPath() + CalendarUtils.pathSeparator);
			File file = new File(selectedFile.getPath() + CalendarUtils.pathSeparator + CalendarMain.lastPreferenceFile);
			// The copy goes ahead without asking when the path is excluded, the target does not
			// exist, overwrite is set, or the target is the selected source file itself; in every
			// other case the user must confirm.
			if (BraviVan.DialogHelper.isExcludedPath(file.getPath()) || !file.exists() || overwrite || file.getPath().equalsIgnoreCase(CalendarMain.selectedFile.getPath()))
			{
				CalendarMain.doCopyOperation(activity, file, moveFiles, 1);
			}
			else
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(CalendarMain.appContext);
				builder.setTitle(CalendarMain.resources.getString(R.string.DestinationFileExists));
				builder.setMessage(file.getName() + "\n" + CalendarMain.resources.getString(R.string.OverwriteFile));
				builder.setIcon(R.drawable.filefolder);
				builder.setPositiveButton(CalendarMain.resources.getString(R.string.Proceed), new BraviVan.DialogClickHandler2(this, 15, file));
				builder.setNegativeButton(CalendarMain.resources.getString(R.string.Cancel), new BraviVan.DialogClickListener(18, this));
				final Dialog dialog = builder.create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				// Returning here leaves the FileDialog state and dialogs untouched while the
				// confirmation dialog is open.
				return;
			}
		}
		else
		{
			BraviVan.FileDialog.saveFilePath(BraviVan.FileDialog.getParentPath(BraviVan.FileDialog.displayNames[0]));
			String dirName = BraviVan.FileDialog.displayNames[0];
			// dirName becomes the folder of the first listed entry, ending with a separator. An
			// entry ending in a separator is first passed through substringTrimmed, and then
			// everything after the last separator is dropped, so "/sdcard/a/b.txt" gives
			// "/sdcard/a/".
			if (dirName.endsWith(CalendarUtils.pathSeparator))
			{
				dirName = BraviVan.StringHelpers.substringTrimmed(dirName, 1, 0);
			}
			if (dirName.contains(CalendarUtils.pathSeparator))
			{
				dirName = dirName.substring(0, dirName.lastIndexOf(CalendarUtils.pathSeparator) + 1);
			}
			else if (!dirName.endsWith(CalendarUtils.pathSeparator))
			{
				dirName = BraviVan.StringHelpers.newBuilderWith(dirName).append(CalendarUtils.pathSeparator).toString();
			}
			String currentDirectory = BraviVan.FileDialog.currentPath;
			if (!currentDirectory.endsWith(CalendarUtils.pathSeparator))
			{
				currentDirectory = BraviVan.StringHelpers.newBuilderWith(currentDirectory).append(CalendarUtils.pathSeparator).toString();
			}
			
			// Both paths end with a separator before this case-insensitive comparison, so choosing
			// the source folder as the destination is rejected.
			if (dirName.equalsIgnoreCase(currentDirectory))
			{
				CalendarMain.displayToast2(CalendarMain.appContext, CalendarMain.resources.getString(R.string.must_select_different_Directory), Toast.LENGTH_LONG);
				BraviVan.FileDialog.rootChanged = false;
				activity.setupFileDialogs();
				return;
			}
			int processedCount = 0;
			BraviVan.FileDialog.allowMultiSelect = true;
			for (int j=0; j<BraviVan.FileDialog.displayNames.length; j++)
			{
				if (BraviVan.FileDialog.checkedItems[j])
				{
					processedCount++;
					// The target is built from the current dialog folder plus the entry's file
					// name, and processedCount, which starts at 1 here, is passed as the running
					// index.
					File file = new File(BraviVan.FileDialog.currentPath + CalendarUtils.pathSeparator + BraviVan.FileDialog.getFileName(BraviVan.FileDialog.displayNames[j]));
					// selectedFile is set for each entry before it is processed.
					CalendarMain.selectedFile = new File(BraviVan.FileDialog.displayNames[j]);
					CalendarMain.doCopyOperation(activity, file, moveFiles, processedCount);
				}
			}
			if (processedCount > 0)
			{
				// With 3 processed files, the toast reads "3 " followed by the FilesProcessed
				// string.
				String plural = BraviVan.StringHelpers.buildWithIntAndSuffix("", processedCount, " ").append(CalendarMain.resources.getString(R.string.FilesProcessed)).toString();
				CalendarMain.displayToast2(CalendarMain.appContext, plural, Toast.LENGTH_LONG);
			}
			BraviVan.FileDialog.allowMultiSelect = false;
			BraviVan.FileDialog.displayNames = null;
		}
		BraviVan.FileDialog.rootChanged = false;
		activity.setupFileDialogs();
	}
}

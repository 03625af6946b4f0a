/*
 * Receives the file picked in a file dialog for memo import and, in order, saves its path, imports
 * memos from it under the stored label, resets the memo filters and relaunches the memo screen.
 */
package app.listeners;

import com.solnerix.PimlicalA.MemoActivity;

import BraviVan.FileCallback;
import BraviVan.FileDialog;

import java.io.File;

public final class MemoFileCallback implements FileCallback
{
	public final MemoActivity activity;
	public final String label;

	public MemoFileCallback(final MemoActivity activity, final String label)
	{
		this.activity = activity;
		this.label = label;
	}

	@Override
	public final void onFileSelected(final File file)
	{
		// Remember the selected path
		FileDialog.saveFilePath(file.getPath());
		MemoActivity.importMemoFiles(activity, file, this.label);
		MemoActivity.resetFilters();
		MemoActivity.launchMemoActivity();
	}
}

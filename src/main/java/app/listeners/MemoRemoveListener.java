/*
 * Handles answers to the memo screen's confirmation dialogs, reaching the MemoActivity through
 * owner.owner.activity. Selector 0 removes memos whose title and location are both empty, 2 marks
 * every filtered memo selected and 4 deletes every filtered memo. Those three end with a count
 * toast and launchMemoActivity, while the other selectors cancel and reopen dialog 0.
 */
package app.listeners;

import android.content.DialogInterface;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.MemoActivity;
import com.solnerix.PimlicalA.R;

import BraviVan.DialogHelper;
import BraviVan.EventConstants;

public final class MemoRemoveListener implements DialogInterface.OnClickListener
{
	public final int selector;
	public final MemoMenuListener owner;

	public MemoRemoveListener(MemoMenuListener owner, int selector)
	{
		this.selector = selector;
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id)
	{
	switch(selector)
	{
	case 0:
	{
		MemoActivity parent = owner.owner.activity;

		// Counts removed records; a memo is removed by setting its array slot to null.
		int j = 0;
		if (parent.memoRecords != null)
		{
			for (int i = 0; i < parent.memoRecords.length; i++)
			{
				EventConstants ec = parent.decodeMemoRecord(
					parent.appContext, parent.memoRecords, i);
				if (ec.title.length() == 0 && ec.location.length() == 0)
				{
					parent.memoRecords[i] = null;
					j++;
				}
			}

			// The file is written and read back only when at least one slot was nulled; the toast
			// below runs either way and reports 0 when none was.
			if (j > 0)
			{
				parent.writeLocalMemosFile2(parent.appContext, true);
				parent.readLocalMemosFile(parent.appContext);
				DialogHelper.showMessage(parent.appContext, parent.appContext.
					getApplicationContext().getResources().getString(
					R.string.RecordsUpdated) + " " + j,
					R.drawable.infoicon);
			}
		}
		CalendarMain.displayToast2(parent.appContext, parent.appContext.getApplicationContext().
			getResources().getString(R.string.NumberOfRemovedRecords)
			+ " " + j, -1);
		parent.launchMemoActivity();
		return;
	}

	case 1:
		dialog.cancel();
		owner.owner.activity.showDialog(0);
	return;

	case 2:
	{
		// Clears the stored memo selection and calls backupMemosIfDue before any record is
		// changed.
		AppSettings.setString(AppSettings.memoSelectionPref, null);
		MemoActivity parent = owner.owner.activity;
		parent.backupMemosIfDue();
		// The toast reports this count, and each filtered memo is decoded, flagged isSelected and
		// stored back at its own index.
		int numFiltered = parent.filteredIndexes.size();

		for (int i2 = 0; i2 < parent.filteredIndexes.size(); i2++)
		{
			int ndx = parent.filteredIndexes.get(i2);
			EventConstants ec = parent.decodeMemoRecord(
				parent.appContext, parent.memoRecords, ndx);
			ec.isSelected = true;
			parent.storeMemoRecord(parent.appContext, ec, ndx, true);
		}

		CalendarMain.displayToast2(parent.appContext, parent.appContext.
			getApplicationContext().getResources().getString(
			R.string.NumberOfRemovedRecords) + " " + numFiltered,
			-1);
		parent.launchMemoActivity();
		return;
	}

	case 3:
		// No, don't make any change
		dialog.cancel();
		owner.owner.activity.showDialog(0);
	return;

	case 4:
	{
		MemoActivity parent = owner.owner.activity;
		int numFiltered = parent.filteredIndexes.size();
		AppSettings.setString(AppSettings.memoSelectionPref, null);
		parent.backupMemosIfDue();
		if (parent.filteredIndexes != null &&
			parent.filteredIndexes.size() > 0)
		{
			for (int i2 = 0; i2 < parent.filteredIndexes.
				size(); i2++)
			{
				int ndx = parent.filteredIndexes.get(i2);
				// All filtered slots are nulled before the write, and the array is read back only
				// after the loop, so the indexes stay valid while it runs.
				parent.memoRecords[ndx] = null;
			}

			parent.writeLocalMemosFile2(parent.appContext, true);
			parent.readLocalMemosFile(parent.appContext);
		}

		CalendarMain.displayToast2(parent.appContext, parent.appContext.
			getApplicationContext().getResources().getString(
			R.string.NumberOfRemovedRecords) + " " + numFiltered,
			-1);
		parent.launchMemoActivity();
		return;
	}

	default:
		dialog.cancel();
		owner.owner.activity.showDialog(0);
	return;
	}
	}
}

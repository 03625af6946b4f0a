/*
 * Acts on memo dialog clicks by action code. Code 0 drops the cached memos and re-imports from the
 * PimlicalMemos folder under the data directory. Code 1 reloads memos in the background, and 2 and
 * 4 only cancel. Code 3 and any unlisted code apply a chosen sort field and relaunch the memo
 * screen.
 */
package app.listeners;

import android.content.DialogInterface;

import com.solnerix.PimlicalA.MemoActivity;

import java.io.File;

public final class MemoDialogListener
	implements DialogInterface.OnClickListener
{
	public final int action;
	public final MemoActivity activity;
	
	public MemoDialogListener(MemoActivity activity0, int action0)
	{
		action = action0;
		activity = activity0;
	}

  @Override
	public final void onClick(DialogInterface dialog, int which)
  {
		File dataDirectory;
		
    switch(action)
    {
    case 0:
      dialog.cancel();
      MemoActivity.memoRecords = null;
      dataDirectory = new File(BraviVan.StringHelpers.appendTwoStrings(new StringBuilder(), AppSettings.dataDirName,  "PimlicalMemos"));
      MemoActivity.importMemoFiles(activity, dataDirectory, "");
      break;
    case 1:
      dialog.cancel();
      activity.loadMemosInBackground();
      break;
    case 2:
      dialog.cancel();
      break;
    case 3:
      if (which >= 0)
      {
        // which indexes sortFieldCodes; the sort is flagged for a redo but not saved as a
        // preference.
        MemoActivity.sortField = MemoActivity.sortFieldCodes[which];
        MemoActivity.resortNeeded = true;
      
        dialog.dismiss();
        MemoActivity.listDialog.dismiss();
        MemoActivity.listDialog = null;
        MemoActivity.launchMemoActivity();
      }
      break;
    case 4:
      dialog.cancel();
      break;
    default: 
      if (which >= 0)
      {
        MemoActivity.sortField = MemoActivity.sortFieldCodes[which];
        // The list position, not the field code, is stored as the preference.
        AppSettings.putIntPref(AppSettings.memoSortKey, which);
        dialog.dismiss();
        if (MemoActivity.listDialog != null)
        {
          MemoActivity.listDialog.dismiss();
          MemoActivity.listDialog = null;
        }
        
        // Sorting comes before the write so the local memos file is saved in the new order.
        MemoActivity.sortCachedMemoArray2(MemoActivity.appContext);
        MemoActivity.writeLocalMemosFile2(MemoActivity.appContext, false);
        
        MemoActivity.launchMemoActivity();
      }
      break;
    }
  }
}

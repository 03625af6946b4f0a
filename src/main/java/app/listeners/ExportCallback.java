/*
 * Runs when a folder is picked in a file dialog, and each of the three modes first stores that
 * path through FileDialog.saveFilePath. Kind 0 imports each regular file in the folder as a user
 * icon and moves the icon view to its last page; kind 1 writes every filtered memo to a .txt file;
 * any other kind writes only the selected memo. Both memo branches report a count in a toast and
 * then call launchMemoActivity.
 */
package app.listeners;

import BraviVan.DateType;
import BraviVan.FileCallback;
import BraviVan.FileDialog;
import BraviVan.StringHelpers;

import android.content.Context;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.MemoActivity;
import com.solnerix.PimlicalA.R;

import java.io.File;

public final class ExportCallback implements FileCallback {

    public final Object target;
    public final int    kind;

    public ExportCallback(int kind, Object target) {
        this.kind   = kind;
        this.target = target;
    }

    @Override
	public void onFileSelected(File selection) {
        switch (kind) {
	        case 0:
				FileDialog.saveFilePath(selection.getPath());
				File[] files = selection.listFiles();
				for (int i = 0; i<files.length; i++) {
					// Subfolders are skipped; only regular files are imported.
					if (files[i].isFile()) {
						File inputFile = new File(files[i].getPath());
						// The first failed import ends the loop, leaving later files unimported;
						// the icon page is still updated.
						if (!CalendarUtils.importIcon2((Context) target, inputFile))
							break;
						// User icons are reread after each successful import.
						CalendarUtils.readUserIcons2(CalendarMain.appContext);
					}
				}
				// Update the various icon pages
				int numberOfRows = CalendarMain.instance.computeVisibleRows();
				// The last page is the icons before the last one over a page, plus one. With 50
				// icons, 4 rows and 6 columns it is 49/24+1 = 3.
				int maxColumns = (CalendarMain.screenWidth - 10) / CalendarUtils.defaultAlarmMinutes;
				CalendarMain.instance.setIconPage((CalendarUtils.iconIds.length-1)/(numberOfRows*maxColumns)+1);
	        	break;
	        case 1:
			    FileDialog.saveFilePath(selection.getPath());
			
			    for (int i = 0; i<MemoActivity.filteredIndexes.size(); i++) {
			        // Each memo is decoded into the shared static selectedMemo, which holds the
			        // last one when the loop ends.
			        MemoActivity.selectedMemo = MemoActivity.decodeMemoRecord(MemoActivity.appContext, MemoActivity.memoRecords, MemoActivity.filteredIndexes.get(i));
			        String title = MemoActivity.selectedMemo.title;
			        if (title.length() == 0)
			            title = "Memo_" + DateType.formatDateTime(DateType.now(), false);
			        String categories = MemoActivity.selectedMemo.notes;
			        // The notes field serves as the category; unless it matches the
			        // unfiled_category resource, it is added to the title between square brackets.
			        if (!com.cloudrail.si.services.ViewHelpers.resourceEquals(MemoActivity.appContext, R.string.unfiled_category, categories))
			            title = StringHelpers.appendTwoStrings(StringHelpers.newBuilderPair(title, "["), MemoActivity.selectedMemo.notes, "]");
			        // Remove illegal characters
			        StringBuilder sb = new StringBuilder();
			        // At most the first 200 characters are examined, and only letters, digits and
			        // the listed punctuation are kept: "Plan: a/b" becomes "Plan ab".
			        for (int c = 0; c< title.length() && c<200; c++) {
			            char C = title.charAt(c);
			            if (Character.isDigit(C) || Character.isLetter(C) || C=='@' || C=='_' || C=='['
			                    || C==']' || C==',' || C=='&' || C=='-' || C==' ' || C=='.' || C=='\'')
			                sb.append(C);
			        }
			        CalendarUtils.writeFile(MemoActivity.appContext, MemoActivity.selectedMemo.location, selection+CalendarUtils.pathSeparator+sb+".txt");
			    }
			  		// The reported count is the size of the filtered list, not a count of files
			  		// written.
			  		CalendarMain.displayToast2(MemoActivity.appContext, MemoActivity.appContext.getApplicationContext().getResources().getString(R.string.NumberOfExportedRecords) + " " + MemoActivity.filteredIndexes.size(), -1);
			    MemoActivity.launchMemoActivity();
			    break;
	        default:
			    FileDialog.saveFilePath(selection.getPath());
			    // A single export cleans the title with CalendarUtils.sanitizeName instead of the
			    // inline filter above.
			    CalendarUtils.writeFile(MemoActivity.appContext, MemoActivity.selectedMemo.location, selection+CalendarUtils.pathSeparator+ CalendarUtils.sanitizeName(MemoActivity.selectedMemo.title)+".txt");
			    CalendarMain.displayToast2(MemoActivity.appContext, MemoActivity.appContext.getApplicationContext().getResources().getString(R.string.NumberOfExportedRecords) + " 1", -1);
			    MemoActivity.launchMemoActivity();
			    break;
	    }
    }
}

/*
 * Shared dialog click handler whose constructor code picks one action, with data carrying what
 * that action needs: a file type string for code 5, a CALrec for code 7 and the configure activity
 * for code 8. Codes 0 to 3 cancel the dialog, while 6 and any unknown code dismiss it. Code 4
 * opens the system screen for allowing installs from unknown sources for this package.
 */
package app.listeners;

import BraviVan.CALrec;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.PaintScreen;
import com.solnerix.PimlicalA.R;

import alridor.AlriDorConfigureActivity;

public final class MultiActionDialogListener implements DialogInterface.OnClickListener {
	public final int which;
	public final Object data;
	public MultiActionDialogListener(int value, Object obj) {
		which = value;
		data = obj;
	};

    @Override
    public final void onClick(DialogInterface dialog, int id) {
    	switch (which) {
	    	case 0: {
	    		dialog.cancel();
				break;
			}
	    	case 1: {
	    		dialog.cancel();
				break;
			}
	    	case 2: {
	    		dialog.cancel();
				break;
			}
	    	case 3: {
	    		dialog.cancel();
				break;
			}
	    	case 4: {
	            Intent intent = new Intent()
	                .setAction(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
	                .setData(Uri.parse(String.format("package:%s", CalendarMain.instance.getPackageName())));
	            // The result is delivered to CalendarMain.instance under request code 15.
	            CalendarMain.instance.startActivityForResult(intent, 15);
				break;
			}
	    	case 5: {
	    		// id indexes CalendarUtils.fileNames. For ".log" in any case, everything from the last
	    		// "(" is cut off and trimmed, so each such name must contain "(". Example:
	    		// "app.log (12 KB)" becomes "app.log".
	    		String prtString = CalendarUtils.fileNames[id];
	    		String fileType = (String) data;
	    		if (fileType.equalsIgnoreCase(".log"))
	    			prtString = prtString.substring(0, prtString.lastIndexOf("(")).trim();
		    	CalendarUtils.mText = prtString;
		        break;
			}
	    	case 6: {
	    		dialog.dismiss();
	    		break;
	    	}
	    	case 7: {
	    		// data must be the CALrec to delete, and its index is looked up by uniqueID before
	    		// it is flagged deleted.
	    		CALrec testRec = (CALrec) data;
	    		int index = CalendarUtils.indexOfUniqueId(testRec.uniqueID);
	    		// Records with databaseID 4 or higher are saved through putRecordAndVerify, whose
	    		// returned index is used for the reload. Lower ids are reloaded at the found index
	    		// and the local calendar is then written out.
	    		if (testRec.databaseID >= 4) {
	    			testRec.deleted = true;
	    			int id1 = CalendarUtils.putRecordAndVerify(index, testRec, CalendarMain.appContext);
	    			CalendarUtils.reloadRecord(id1, testRec, CalendarMain.appContext);
	    		}
	    		else {
	    			testRec.deleted = true;
	    			CalendarUtils.reloadRecord(index, testRec, CalendarMain.appContext);
	    			CalendarUtils.writeLocalCalendar(CalendarMain.appContext, true, false);
	    		}
	            CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.event_deleted_and_removed));
	            CalendarMain main = CalendarMain.instance;
	            // the canvas is rebuilt while the busy counter is raised
	            CalendarUtils.busyCount++;
	            PaintScreen.setupCanvas(true);
	            CalendarUtils.busyCount--;
	            main.refreshMainScreen();
				// The selection list is rebuilt and handed back only while an event selection
				// dialog exists.
				if (CalendarMain.eventSelectionDialog != null) {
	                CalendarMain.buildSelectionArray();
	                CalendarMain.instance.handleListCallback();
				}
	            dialog.cancel();
				break;
			}
	    	case 8: {
	    		// data must hold an AlriDorConfigureActivity here, or the cast throws
	    		// ClassCastException.
	    		AlriDorConfigureActivity activity = (AlriDorConfigureActivity) data;
	    		activity.finish();
	    		break;
	    	}
	    	default: {
	    		dialog.dismiss();
	    		break;
	    	}
    	}
    }
	
}

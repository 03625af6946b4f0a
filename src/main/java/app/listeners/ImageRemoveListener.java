/*
 * Runs the chosen button of the event image dialog on CalendarMain.filterRecord. Action 2 starts
 * the image picker, 1 opens the stored image path in a viewer app, and any other value clears the
 * path. The dialog is dismissed afterwards in every case.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

/** Buttons of the event image dialog: 2 picks a new image, 1 shows the image, 0 removes it. */
public final class ImageRemoveListener implements DialogInterface.OnClickListener {

	public final CalendarDialogClickListener2 owner;
	public final int action;

	public ImageRemoveListener(CalendarDialogClickListener2 owner, int action) {
		this.owner = owner;
		this.action = action;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (action) {
			case 2:
				CalendarMain.pickImage(owner.calendarMain);
				break;
			case 1:
				try {
					Intent view = new Intent(Intent.ACTION_VIEW);
					// Any failure here, from resolving the file to having no viewer app, ends in a
					// toast rather than an exception.
					view.setDataAndType(Uri.fromFile(BackupManager.resolveFile(CalendarMain.filterRecord.imagePath)), "image/*");
					owner.calendarMain.startActivity(view);
				} catch (Exception e) {
					CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.no_application_found));
				}
				break;
			default:
				CalendarMain.filterRecord.imagePath = "";
				break;
		}
		dialog.dismiss();
	}
}

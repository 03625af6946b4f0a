package BraviVan;

import android.content.DialogInterface;
import android.os.Environment;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import app.listeners.CalendarUtils;

/**
 * Click handler for the file-picker dialog's buttons and list items. {@link #action}
 * selects the action (go to storage root, select directory, confirm selection,
 * clear selection, go to the app folder, or pick a list item).
 */
public final class DialogClickHandler implements DialogInterface.OnClickListener {
	public final int action;
	public final FileDialog fileDialog;

	/**
	 * action 0 goes to the storage root, 1 selects the current directory, 2 confirms, 3 closes, 4
	 * clears checks, 5 opens the app folder, and any other value picks list item which.
	 */
	public DialogClickHandler(FileDialog fileDialog, int action) {
		this.action = action;
		this.fileDialog = fileDialog;
	}
	
	/**
	 * Dispatches the dialog button or list-item click according to {@link #action}: navigating to
	 * the root storage directory, notifying secondary listeners of the current directory,
	 * confirming or clearing checked multi-selections, or navigating into a chosen folder
	 * and notifying primary listeners of a chosen file.
	 *
	 * @param dialog       The dialog clicked.
	 * @param which        Index of the button pressed, or of the selected list item.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
        String fileName;
        File chosenFile;
        switch(this.action) {
		case 0:
			FileDialog.allowMultiSelect = false;
			// Multi-select is turned off first, and both the navigation and the stored path end
			// with the separator.
			fileDialog.navigateTo(Environment.getExternalStorageDirectory().getPath() + CalendarUtils.pathSeparator);
			FileDialog.setCurrentPath(Environment.getExternalStorageDirectory().getPath() + CalendarUtils.pathSeparator);
			fileDialog.showDialog();
            break;
        case 1:
			chosenFile = new File(FileDialog.currentPath);
			// Notify listeners of the selected directory
			for (Iterator iterator = new ArrayList<>(fileDialog.secondaryListeners.items).iterator(); iterator.hasNext();) {
				FileCallback callback = (FileCallback) iterator.next();
				callback.onFileSelected(chosenFile);
			}
			break;
		case 2:
			dialog.dismiss();
           	if (FileDialog.allowMultiSelect) {
				if ((FileDialog.checkedItems != null) && (FileDialog.checkedItems.length > 0)) {
					int selCount = 0;
					for (int i = 0; i < FileDialog.checkedItems.length; i++) {
						if (FileDialog.checkedItems[i]) {
							selCount++;
						}
					}
					if (selCount > 0) {
						// Every entry is included, checked or not, each prefixed by currentPath
						// with nothing added between them.
						FileDialog.displayNames = new String[FileDialog.fileNames.length];
						for (int i = 0; i < FileDialog.fileNames.length; i ++) {
							FileDialog.displayNames[i] = FileDialog.currentPath + FileDialog.fileNames[i];
						}
						CalendarMain.mainInstance.showDialog(38);
						// This break leaves the switch, so the no-selection toast below is
						// skipped.
						break;
					}
				}
				// This is reached when checkedItems is null, empty or has nothing checked.
				// Multi-select is then switched off and the dialog reopens.
				CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.no_files_selected));
				FileDialog.allowMultiSelect = false;
				FileDialog.displayNames = null;
				fileDialog.showDialog();
			} else {
				// Single-select file-dialog
				FileDialog.displayNames = null;
				if (DialogHelper.pendingSyncPath.length() > 0) {
					new BackgroundTask(5).start();
				}
				DialogHelper.statusMessage = "";
			}
			break;
            case 3:
                    dialog.dismiss();
                    if (DialogHelper.pendingSyncPath.length() > 0) {
                        new BackgroundTask(5).start();
                    }
                    DialogHelper.statusMessage = "";
                    break;
			case 4:
				dialog.dismiss();
				if (FileDialog.checkedItems != null) {
					// Clear all checked items
					for (int i = 0; i < FileDialog.checkedItems.length; i++) {
						FileDialog.checkedItems[i] = false;
					}
				}
				fileDialog.showDialog();
				break;
			case 5: {
				final String dirPath = FileDialog.context.getExternalFilesDir(null).getPath() + CalendarUtils.pathSeparator
						+ "Pimlical";
				fileDialog.loadFileList(dirPath);
				fileDialog.showDialog();
				}
                break;
            default:
                    //Choosing a file
                    fileName = FileDialog.fileNames[which];
                    FileDialog.savedPath = FileDialog.resolvePath(fileDialog, fileName);

                    // Perform action if the user selected 'Up' or clicked on a directory
                    if (fileName.equalsIgnoreCase("..") || fileName.startsWith("/")) {
                        if (DialogHelper.isDirectoryPath(FileDialog.savedPath)) {
							// threadStatus is reset before the worker starts so the worker never
							// sees a stale value.
							Thread thread = new ActionThread(0, this);
							CalendarMain.pendingTaskCount = 0;
							thread.start();
							CalendarMain.showBusyIndicator();
                        } else {
							fileDialog.loadFileList(FileDialog.savedPath);
						}
						dialog.cancel();
						dialog.dismiss();
						fileDialog.showDialog();
                    } else {
                        chosenFile = new File(FileDialog.savedPath);
						// Notify listeners of the selected file
						for (Iterator iterator = new ArrayList<>(fileDialog.primaryListeners.items).iterator(); iterator.hasNext();) {
							FileConsumer consumer = (FileConsumer) iterator.next();
							consumer.accept(chosenFile);
						}
                    }
                break;
        }
    }	
	
	
}

/*
 * Saves the chosen file's path through FileDialog, then imports that file as iCalendar data into
 * the active CalendarActivity.
 */
package app.listeners;

import BraviVan.FileConsumer;
import BraviVan.FileDialog;

import com.solnerix.PimlicalA.CalendarActivity;

import java.io.File;

public final class FileSelectionListener implements FileConsumer {
    @Override
    public final void accept(File selectedFile) {
        FileDialog.saveFilePath(selectedFile.getPath());
        CalendarUtils.importICalendar(CalendarActivity.activeInstance, selectedFile);
    }
}

package app.listeners;

import android.content.Context;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.ContactsActivity;

import java.io.File;

/**
 * Receives the file chosen in the file dialog. Action 0 sets a contact photo; any other action
 * imports an icon.
 */
public final class FileChooserListener implements BraviVan.FileConsumer {
    public final int action;
    public final Context context;

    public FileChooserListener(Context context, int action) {
        this.action = action;
        this.context = context;
    }

    @Override
    public final void accept(File selection) {
        switch (this.action) {
            case 0:
                BraviVan.FileDialog.saveFilePath(selection.getPath());
                String imageFilename = selection.getPath();
                // Only the part from the last separator onward is kept as the file name for the
                // copy.
                if (imageFilename.contains(CalendarUtils.pathSeparator))
                    imageFilename = imageFilename.substring(imageFilename.lastIndexOf(CalendarUtils.pathSeparator));
                File destImageFile = new File(BraviVan.StringHelpers.appendTwoStrings(
                        new StringBuilder().append(AppSettings.dataDirName).append("PimlicalImages"),
                        CalendarUtils.pathSeparator, imageFilename));
                File sourceImageFile = new File(selection.getPath());
                // An image file that already exists in PimlicalImages is never overwritten. A
                // failed copy is only logged, and the photo path still points at the original
                // selection.
                if (!destImageFile.isFile()) {
                    try {
                        CalendarUtils.copyFile(ContactsActivity.appContext, sourceImageFile, destImageFile, true);
                    } catch (Exception e) {
                        CalendarUtils.logError(ContactsActivity.appContext, "getPictureFromGallery()", "Exception copying " + sourceImageFile.getPath() + " to " + destImageFile.getPath(), e);
                    }
                }
                ContactsActivity.setPhotoPath(selection.getPath());
                return;
            default:
                BraviVan.FileDialog.saveFilePath(selection.getPath());
                CalendarUtils.importIcon2(context, selection);
                CalendarUtils.readUserIcons2(CalendarMain.appContext);
                // The last entry of iconIds is taken as the new icon after the reload; an empty
                // array would throw here.
                CalendarMain.mainInstance.addRecentIcon(CalendarUtils.iconIds[CalendarUtils.iconIds.length - 1]);
                CalendarMain.mainInstance.setIconPage(-1);
        }
    }
}

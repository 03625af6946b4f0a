package common;

import android.os.AsyncTask;

import com.solnerix.PimlicalA.ContactsActivity;

import java.io.File;

/**
 * Takes a picked photo file for the contact being edited. The file is checked off the UI thread;
 * ContactsActivity.setPhotoPath then stores the photo in the contact and shows it. A missing or
 * null file leaves the photo as it is.
 */
public final class ContactPhotoTask extends AsyncTask<File, Void, String> {

    @Override
    protected final String doInBackground(File... files) {
        File file = files[0];
        return (file != null && file.isFile()) ? file.getPath() : null;
    }

    @Override
    protected final void onPostExecute(String path) {
        if (path != null)
            ContactsActivity.setPhotoPath(path);
    }
}

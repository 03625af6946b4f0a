/*
 * Runs one of two jobs on its own thread, chosen by mode: 0 shows a progress dialog, and any other
 * value loads the local file list. The jobs share state through statics. FileDialog.requestedPath
 * must be set before a loading thread starts, and pendingTaskCount reports that thread's outcome.
 */
package BraviVan;

import android.app.ProgressDialog;
import android.os.Looper;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

public final class ProgressLoaderThread extends Thread {
    public final int mode;

    public ProgressLoaderThread(int mode)
        {
        this.mode = mode;
        }

    @Override
    public final void run()
        {
        switch (mode)
            {
            case 0: // shows the progress dialog
                {

                Looper.prepare(); // required to create ProgressDialog under Android
                FileDialog.progressDialog = new ProgressDialog(CalendarMain.appContext);
                FileDialog.progressDialog.setMessage(CalendarMain.resources.getString(R.string.loading_file_list));
                FileDialog.progressDialog.setCancelable(false);
                FileDialog.progressDialog.show();
                // loop() blocks and handles this thread's messages until its looper quits, so the
                // break below runs only after that.
                Looper.loop();

                break;
                }
            default:
                {
                boolean completed = FileDialog.loadLocalFileList(FileDialog.requestedPath);
                if (completed)
                    CalendarMain.pendingTaskCount = 1;
                else
                    CalendarMain.pendingTaskCount = -1; // -1 means failure
                }
            }
        }
    }

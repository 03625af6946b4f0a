/*
 * Decodes each memo record from MemoActivity by index, trims its location and writes the record
 * back to the same index. The number of changed memos is appended to a resource string and shown
 * as a toast.
 */
package app.listeners;

import BraviVan.EventConstants;
import BraviVan.StringHelpers;

import android.content.Context;
import android.content.DialogInterface;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.MemoActivity;
import com.solnerix.PimlicalA.R;

/**
 * Dialog button handler: choice 0 strips the leading "[dts=...]" tag from every memo and reports
 * how many were changed; any other choice just dismisses the dialog.
 */
public final class DateTagRemovalListener implements DialogInterface.OnClickListener {

    public final int choice;

    public DateTagRemovalListener(int choice) {
        this.choice = choice;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (choice) {
            case 0: {
                String message = CalendarMain.resources.getString(R.string.MemoTagsRemoved);
                Context context = CalendarMain.appContext;
                int removedCount = 0;
                // With no memo records loaded, the loop is skipped and the toast still reports 0.
                if (MemoActivity.memoRecords != null) {
                    for (int index = 0; index < MemoActivity.memoRecords.length; index++) {
                        EventConstants memo = MemoActivity.decodeMemoRecord(context, MemoActivity.memoRecords, index);
                        if (memo.location.startsWith("[dts=")) {
                            memo.location = StringHelpers.substringAfterIndex(memo.location, "]", 1);
                            // Writing back at the same index makes the edited memo replace its
                            // original slot.
                            MemoActivity.storeMemoRecord(context, memo, index, true);
                            removedCount++;
                        }
                    }
                }
                // The count is appended directly to the message; three changed memos give the
                // message followed by "3".
                CalendarMain.showToastMessage(message + removedCount);
                break;
            }
            default: {
                dialog.dismiss();
                break;
            }
        }
    }
}

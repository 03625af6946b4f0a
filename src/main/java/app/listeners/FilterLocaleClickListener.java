package app.listeners;

import android.content.DialogInterface;

import com.solnerix.PimlicalA.FilterActivity;

/**
 * caseId 0 cancels the dialog; any other value stores the chosen row as the zone of the time being
 * edited (FilterActivity.dateType).
 */
public final class FilterLocaleClickListener implements DialogInterface.OnClickListener {

    public final int caseId;

    public FilterLocaleClickListener(int caseId) {
        this.caseId = caseId;
    }

    @Override public final void onClick(DialogInterface dialog, int which) {
        switch (caseId) {
            case 0: {
                dialog.cancel();
                break;
            }

            default: {
                // locale ids are the list position shifted by two
                FilterActivity.dateType.localeID = which-2;
                dialog.dismiss();
            }
        }
    }

}

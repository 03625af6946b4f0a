/*
 * Detaches each calendar record in the given list from its template when the dialog button is
 * pressed. For every record it clears templateUID and stamps the modification, then writes the
 * record back. When CalendarMain.dateChanged is set it goes into CalendarUtils.loadedRecords by
 * unique-ID match, otherwise through putRecordAndVerify at the index found for it. A record that
 * cannot be found is logged and the loop goes on. Afterwards it refreshes the link view or reopens
 * the record dialog, then dismisses the pending dialog and this one.
 */
package app.listeners;

import BraviVan.CALrec;
import BraviVan.UniqueIDType;

import android.content.DialogInterface;

import com.solnerix.PimlicalA.CalendarMain;

import java.util.ArrayList;

/**
 * Unlinks an event from its template.
 *
 */
public final class UnlinkTemplateListener implements DialogInterface.OnClickListener {
    /**
     * Records to unlink, each cast to CALrec; an empty list skips straight to the view refresh and
     * dismissal.
     */
    public final ArrayList records;
    /**
     * When true the link view of CalendarMain.filterRecord is refreshed afterwards instead of
     * reopening the record dialog.
     */
    public final boolean fromMaster;
    public UnlinkTemplateListener (ArrayList records, boolean fromMaster) {
        this.records = records;
        this.fromMaster = fromMaster;
    }

    @Override
    public final void onClick(DialogInterface dialog, int choice) {
        for (int index = 0; index < records.size(); index++) {
            CALrec masterRec = (CALrec) records.get(index);
            masterRec.templateUID = null;
            CalendarUtils.stampModification(CalendarMain.appContext, masterRec);
            if (CalendarMain.dateChanged) {
                UniqueIDType matchID = masterRec.uniqueID;
                // Linear search by unique ID; listPos ends equal to the array length when no entry
                // matches and is then turned into -1.
                int listPos = 0;
                for (listPos = 0; listPos < CalendarUtils.loadedRecords.length; listPos++)
                    if (CalendarUtils.sameUniqueId(CalendarUtils.loadedRecords[listPos].uniqueID, matchID)) break;
                // not found in the list
                if (listPos >= CalendarUtils.loadedRecords.length)
                    listPos = -1;
                if (listPos >= 0) // record is supposed to exist in list
                    CalendarUtils.loadedRecords[listPos] = masterRec;
                else
                    CalendarUtils.logError(CalendarMain.appContext, "handleLinkToMaster()", "REMOVE button: Template not found. " + CalendarUtils.truncateText(40, masterRec.description) + ". "
                            + masterRec.apptStartDateTime.toDisplayString(true) + "listOfCalRecs.size() = " + records.size(), null);
            } else {
                // A negative index means the record is absent. If an edit dialog is open, the
                // template link of CalendarMain.filterRecord is cleared instead of logging an
                // error.
                int templateLoc = CalendarUtils.indexOfUniqueId(masterRec.uniqueID);
                if (templateLoc >= 0)
                    CalendarUtils.putRecordAndVerify(templateLoc, masterRec, CalendarMain.appContext);
                else if (CalendarMain.editDialog != null)
                    CalendarMain.filterRecord.templateUID = null;
                else
                    CalendarUtils.logError(CalendarMain.appContext, "handleLinkToMaster()", "REMOVE button: Event not found. " + CalendarUtils.truncateText(40, masterRec.description) + ". "
                            + masterRec.apptStartDateTime.toDisplayString(true) + "listOfCalRecs.size() = " + records.size(), null);
            }
        }
        if (fromMaster)
            CalendarUtils.updateLinkView(CalendarMain.filterRecord);
        else if (CalendarMain.eventSelectionDialog != null)
            CalendarMain.mainInstance.showRecordDialog();
        // Runs after either refresh branch and before this dialog is cancelled.
        CalendarMain.mainInstance.dismissPendingDialog();
        dialog.cancel();
    }
}

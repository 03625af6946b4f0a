/*
 * Runs the replacement chosen in the search and replace dialog over a list of records, and writes
 * back only the records in which AppSettings.replaceAll counted at least one match. The static
 * AppSettings.replacementCount serves both as the per-record change test and as the total in the
 * closing toast. Each record passes through CalendarMain.filterRecord while it is processed.
 * Afterwards a record edit is started with the summary text and the record dialog is shown.
 */
package androidx.appcompat.widget;

import android.content.DialogInterface;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

import java.util.ArrayList;

import BraviVan.CALrec;
import app.listeners.AppSettings;
import app.listeners.CalendarUtils;

/**
 * OK of "Search and Replace in Selected Fields": replaces the text in the checked fields
 * (description, note, location, group, custom 1 to 4) of each selected record, writing back only
 * the records that changed, then reports the count as the plain search and replace does.
 */
public final class ReplaceInFieldsClickListener implements DialogInterface.OnClickListener {

    /**
     * The records to change; an empty list makes onClick return at once.
     */
    public final ArrayList<CALrec> records;
    /**
     * One flag per field, in order: 0 description, 1 note, 2 location, 3 group, and 4 to 7 custom
     * fields 1 to 4; index 7 is read, so the array needs at least eight entries.
     */
    public final boolean[] fields;
    public final String replaceMe;
    public final String replaceWith;

    public ReplaceInFieldsClickListener(ArrayList<CALrec> records, boolean[] fields, String replaceMe, String replaceWith) {
        this.records = records;
        this.fields = fields;
        this.replaceMe = replaceMe;
        this.replaceWith = replaceWith;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // No records means no toast, no edit and no dialog.
        if (records.size() <= 0)
            return;
        for (int i = 0; i < records.size(); i++) {
            // The counter before this record; a higher value after the replacements means this
            // record had a match.
            final int beforeCount = AppSettings.replacementCount;
            // Each record becomes CalendarMain.filterRecord in turn, so after the loop it holds
            // the last one.
            CALrec rec = CalendarMain.filterRecord = records.get(i);
            if (fields[0]) rec.description = AppSettings.replaceAll(rec.description, replaceMe, replaceWith);
            if (fields[1]) rec.note = AppSettings.replaceAll(rec.note, replaceMe, replaceWith);
            if (fields[2]) rec.location = AppSettings.replaceAll(rec.location, replaceMe, replaceWith);
            // The group is skipped when null; description, note and location go straight to
            // replaceAll, which returns a null text unchanged.
            if (fields[3] && rec.groupKey != null) rec.groupKey = AppSettings.replaceAll(rec.groupKey, replaceMe, replaceWith);
            // Custom field f uses flag 4+f and is skipped when the record has no such slot or it
            // is null; a record with two custom fields ignores flags 6 and 7.
            for (int f = 0; f < 4; f++)
                if (fields[4 + f] && rec.customFields != null && f < rec.customFields.length && rec.customFields[f] != null)
                    rec.customFields[f] = AppSettings.replaceAll(rec.customFields[f], replaceMe, replaceWith);
            // A match counts even when the replacement equals the searched text, so such a record
            // is still written; writeRecord gets the record's position, looked up by its unique
            // ID.
            if (AppSettings.replacementCount > beforeCount)
                CalendarUtils.writeRecord(CalendarMain.appContext, CalendarUtils.indexOfUniqueId(rec.uniqueID), rec, true, true);
        }
        // The message reports AppSettings.replacementCount as it stands after the loop.
        final String message = CalendarMain.resources.getString(R.string.replacements_made) + " " + AppSettings.replacementCount;
        CalendarMain.displayToast2(CalendarMain.appContext, message, 1);
        // The same message, with the searched and replacement text after it, starts a record edit
        // that the record dialog then shows.
        CalendarUtils.startRecordEdit(CalendarMain.appContext, message + "\n" + replaceMe + " ->> " + replaceWith);
        CalendarMain.mainInstance.showRecordDialog();
    }
}

/*
 * Applies a chosen font to a list of calendar records when a dialog button is clicked. For each
 * record, it places the record in CalendarMain's statics, edits a copy, stamps the change and runs
 * the edit dialog's completion and exit steps. After the loop it clears editFlag and shows dialog
 * 7 once.
 */
package app.listeners;

import BraviVan.CALrec;

import android.content.DialogInterface;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.Font;

import java.util.ArrayList;

public final class ApplyFontListener implements DialogInterface.OnClickListener {
    public final CalendarMain calendar;
    public final ArrayList records;
    public final Font font;
    /**
     * 0 replaces each font outright; every other value takes the ts-only branch.
     */
    public final int mode;

    public ApplyFontListener(CalendarMain calendar, ArrayList records, Font font, int mode) {
        this.mode = mode;
        this.calendar = calendar;
        this.records = records;
        this.font = font;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0 -> {
                for (int index = 0; index < records.size(); index++) {
                    // The record is set as currentRecord, and a copy becomes filterRecord, before
                    // the edit; the calls after the edit take no record argument, so this order is
                    // kept for every record.
                    CalendarMain.currentRecord = (CALrec) records.get(index);
                    CalendarMain.filterRecord = CalendarUtils.copyRecord(CalendarMain.currentRecord);
                    CALrec record = CalendarMain.filterRecord;
                    // Every record is given the same Font object, so after mode 0 they all refer
                    // to one instance.
                    record.fontID = font;
                    CalendarUtils.stampModification(CalendarMain.appContext, record);
                    CalendarUtils.recordUpdateComplete(false);
                    calendar.exitFromEditDialog2();
                }
                CalendarMain.editFlag = false;
                calendar.showDialog(7);
            }
            default -> {
                for (int index = 0; index < records.size(); index++) {
                    CalendarMain.currentRecord = (CALrec) records.get(index);
                    CalendarMain.filterRecord = CalendarUtils.copyRecord(CalendarMain.currentRecord);
                    CALrec record = CalendarMain.filterRecord;
                    Font fontID = record.fontID;
                    if (fontID != null) {
                        // Keeps the record's other font settings and takes only ts from the chosen
                        // font; a record with no font is given the chosen Font object itself.
                        fontID.ts = font.ts;
                    } else {
                        record.fontID = font;
                    }
                    CalendarUtils.stampModification(CalendarMain.appContext, record);
                    CalendarUtils.recordUpdateComplete(false);
                    calendar.exitFromEditDialog2();
                }
                CalendarMain.editFlag = false;
                calendar.showDialog(7);
            }
        }
    }
}

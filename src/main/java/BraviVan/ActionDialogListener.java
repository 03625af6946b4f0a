/*
 * Runs the action chosen in an app dialog, picked by the actionId given at construction, each time
 * a button or list item in that dialog is clicked. The actions include dialing a number from a
 * list label, clearing the search flag, restarting or relaunching the main screen, requesting
 * phone or camera permission, setting a locale id, and opening the memo screen. They also include
 * deleting a selected data file and applying or removing a pinned date. All of them read and write
 * static state held in CalendarMain and CalendarUtils. Case 26 only records the tapped pinned-date
 * slot in CalendarUtils.defaultFilterSlot, and cases 27 and 28 act on that slot later, so a slot
 * must be chosen before either of them does anything.
 */
package BraviVan;

import android.Manifest;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.ContactsActivity;
import com.solnerix.PimlicalA.FilterActivity;
import com.solnerix.PimlicalA.MemoActivity;
import com.solnerix.PimlicalA.R;

import java.io.File;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import androidx.core.app.ActivityCompat;

public final class ActionDialogListener
implements DialogInterface.OnClickListener
{
    /**
     * Fixed for the life of the listener and read only by the switch in onClick; id 3 has no case
     * of its own, so it, like any id below 0 or above 28, reaches the default branch.
     */
    public final int actionId;
    
    public ActionDialogListener(int actionId)
    {
        this.actionId = actionId;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        switch (actionId)
        {
            case 0:
                
                // cancel, unlike dismiss, also runs any OnCancelListener attached to the dialog
                // (CancelDispatchListener is one), so cases that cancel may trigger more work than
                // cases that dismiss.
                dialog.cancel();
                
                return;
                
            case 1:

                // Android passes button presses as negative constants such as
                // DialogInterface.BUTTON_POSITIVE, so only a tap on a list row (index 0 or higher)
                // dials; a button press just closes the dialog.
                if (which >= 0)
                {
                    String actionName =
                        EventSelectionAdapter.labelStrings[which].trim();
                    
                    // A label of the form "[tag] value" yields "value": everything after the first
                    // "]" is kept and trimmed, while a label without "]" is used whole after
                    // trimming.
                    if (EventSelectionAdapter.labelStrings[which].contains("]"))
                    {
                        actionName =
                            EventSelectionAdapter.labelStrings[which].substring
                            (
                                EventSelectionAdapter.labelStrings[which].indexOf("]") + 1
                            )
                            .trim();
                    }
                    
                    ContactsActivity.dialNumber
                    (
                        CalendarMain.appContext,
                        actionName
                    );
                }
                
                // Runs whether or not a number was dialed, so every click closes the dialog.
                dialog.dismiss();
                
                return;
                
            case 2:
                
                // The search flag is cleared before the dialog closes, so code that runs on
                // dismissal already sees search as inactive.
                CalendarMain.searchActive = false;
                
                dialog.dismiss();
                
                return;
                
            case 4:
                
                dialog.cancel();
                
                // The dialog is cancelled first so it is gone before the main screen is restarted.
                CalendarMain.restartMain(true);
                
                return;
                
            case 5:
                
                dialog.cancel();
                
                CalendarMain.mainInstance.relaunchApp(CalendarMain.appContext);
                
                return;
                
            case 6:
                
                // The request code 3 comes back to the activity's onRequestPermissionsResult,
                // which tells this request apart from the camera request; the dialog is closed
                // only after the request has been issued.
                ActivityCompat.requestPermissions
                (
                    CalendarMain.mainInstance,
                    new String[]{Manifest.permission.CALL_PHONE},
                    3
                );
                
                dialog.cancel();
                
                return;
                
            case 7:
                
                // Same pattern as case 6, but for CAMERA with request code 5.
                ActivityCompat.requestPermissions
                (
                    CalendarMain.mainInstance,
                    new String[]{Manifest.permission.CAMERA},
                    5
                );
                
                dialog.cancel();
                
                return;
                
            case 8:
                
                dialog.cancel();
                
                return;
                
            case 9:
                
                dialog.cancel();
                
                return;
                
            case 10:
                
                dialog.dismiss();
                
                return;
                
            case 11:
                
                dialog.cancel();
                
                return;

            case 12:
                
                CalendarMain.searchActive = false;
                dialog.cancel();
                
                return;
                
            case 13:
                
                dialog.cancel();
                
                return;
                
            case 14:
                
                dialog.cancel();
                
                return;
                
            case 15:
                
                // The list's first two rows sit before the locales: tapping row 2 stores locale id
                // 0, row 5 stores 3, and rows 0 or 1 give -2 or -1.
                FilterActivity.dateType.localeID = which - 2;
                dialog.dismiss();
                
                return;
                
            case 16:
                
                dialog.cancel();
                
                MemoActivity.launchMemoActivity();
                
                return;
                
            case 17:
                
                // The filter is emptied before the launch so that the memo screen starts with an
                // empty filter string.
                MemoActivity.filterString = "";
                
                MemoActivity.launchMemoActivity();
                
                return;
                
            case 18:
                
                dialog.cancel();
                
                return;
                
            case 19:
                
                dialog.cancel();
                
                return;
                
            case 20:
                
                dialog.cancel();
                
                return;
                
            // Delete the selected file
            case 21:
                
                // When the delete action is restricted, the dialog only closes; nothing is deleted
                // and the file list is not reopened.
                if (CalendarUtils.isRestricted
                    (
                        CalendarMain.appContext,
                        CalendarMain.resources.getString(R.string.DebugDeleteButton),
                        true
                    )
                )
                {
                    dialog.dismiss();
                }
                else
                {
                    // With exactly one file listed and none selected, that file is taken as the
                    // selection, so a lone file can be deleted without tapping it first.
                    if (CalendarUtils.selectedFileName.isEmpty() &&
                        CalendarUtils.fileNames.length == 1
                    )
                    {
                        CalendarUtils.selectedFileName = CalendarUtils.fileNames[0];
                    }
                    
                    if (!CalendarUtils.selectedFileName.isEmpty())
                    {
                        // The directory name and file name are joined with no separator added, so
                        // dataDirName must already end with one for the path to point inside the
                        // data directory.
                        File file = new File(AppSettings.dataDirName + CalendarUtils.selectedFileName);
                        
                        if (file.delete())
                        {
                            // The new list holds one fewer entry and keeps every name that does
                            // not equal the selected name (a log's size shown after it aside).
                            String[] remaining = new String[CalendarUtils.fileNames.length - 1];
                            
                            // x is the next free slot in remaining and ends equal to the number of
                            // names kept.
                            int x = 0;
                            
                            for (int i = 0; i < CalendarUtils.fileNames.length; i++)
                            {
                                // For example "a.log (120)" becomes "a.log" before the comparison,
                                // so a log entry shown with its size still matches a selection of
                                // "a.log".
                                if (!CalendarUtils.fileNames[i].replaceFirst(" \\(\\d+\\)$", "").equals(CalendarUtils.selectedFileName))
                                {
                                    remaining[x] = CalendarUtils.fileNames[i];
                                    x++;
                                }
                            }
                            
                            CalendarUtils.fileNames = remaining;
                            
                            // A new adapter is set instead of changing the old one, because
                            // fileNames now refers to a different array.
                            CalendarUtils.fileListView.setAdapter
                            (
                                new ArrayAdapter<String>
                                (
                                    CalendarMain.appContext,
                                    CalendarUtils.fileRowLayout,
                                    CalendarUtils.fileNames
                                )
                            );
                            
                            // Once the last file is gone the list dialog closes, and the debug
                            // buttons for error and log files are enabled only if files with those
                            // endings still exist.
                            if (CalendarUtils.fileNames.length == 0)
                            {
                                CalendarUtils.fileListDialog.dismiss();
                                
                                // Any exception from the button lookup or the cast, for example
                                // when debugDialog is null, is caught so that the completed
                                // deletion is not affected.
                                try
                                {
                                    ((Button)CalendarMain.debugDialog.findViewById(R.id.Function16))
                                        .setEnabled(CalendarUtils.countFiles(".error") > 0);
                                    
                                    ((Button)CalendarMain.debugDialog.findViewById(R.id.Function18))
                                        .setEnabled(CalendarUtils.countFiles(".log") > 0);
                                }
                                catch (Exception e)
                                {
                                }
                            }
                            else if (!file.getName().equals("LastToastMessage.log"))
                            {
                                CalendarMain.showToastMessage
                                (
                                    CalendarMain.resources.getString(R.string.file_delete_ok)
                                );
                            }
                        }
                        else
                        {
                            // On failure the message names the full path, and the file list arrays
                            // stay as they were.
                            CalendarUtils.showMessage
                            (
                                CalendarMain.appContext,
                                "Unable to delete file: " + file.getPath()
                            );
                        }
                    }
                    else
                    {
                        CalendarMain.showToastMessage
                        (
                            CalendarMain.resources.getString(R.string.SelectFile)
                        );
                    }
                    
                    // Reached after a successful delete, a failed one or a missing selection; the
                    // file list is then opened again with the source and filter it was last opened
                    // with.
                    dialog.dismiss();
                    
                    CalendarUtils.reopenFileList
                    (
                        CalendarUtils.fileListSource,
                        CalendarUtils.fileListFilter
                    );
                }
                
                return;
                
            case 22:
                
                dialog.dismiss();
                
                return;
                
            case 23:
                
                dialog.cancel();
                
                return;
                
            case 24:
                
                dialog.cancel();
                
                return;
                
            case 25:
                
                dialog.cancel();
                
                return;
                
            case 26:
                
                // Only the tapped index is stored and the dialog stays open; cases 27 and 28 act
                // on this slot when their buttons are pressed.
                CalendarUtils.defaultFilterSlot = which;
                
                return;
                
            case 27:
                
                DateType tfDate = null;
                
                // A negative slot means no row was picked, so nothing changes and the dialog is
                // not dismissed.
                if (CalendarUtils.defaultFilterSlot >= 0)
                {
                    String tempString = CalendarUtils.pinnedDateLabels[CalendarUtils.defaultFilterSlot];
                    
                    // Parse the pinned date label according to the date format setting
                    if (tempString != null && tempString.length() >= 15)
                    {
                        // Labels shorter than 15 characters, or null, are skipped, which leaves
                        // tfDate null and leads to the fallback below.
                        tempString =
                            CalendarUtils.truncateText
                            (
                                16,
                                tempString
                            );
                        
                        int year, month, day;
                        
                        // In format 0, characters 5–7 hold the month abbreviation and 9–10 the
                        // day. If the day parses to 7, the year is read from characters 11–14; a
                        // two-digit day such as 17 moves it one place, to character 12 onward.
                        if (AppSettings.getInt(AppSettings.dateFormat) == 0)
                        {
                            String[] months =
                                CalendarMain.resources.getStringArray
                                (
                                    R.array.NamesOfMonthsAbbrev
                                );
                            
                            // The position in the abbreviated month names becomes a 1-based month:
                            // index 0 gives month 1 and index 11 gives month 12.
                            month = CalendarUtils.indexOfIgnoreCase
                                    (
                                        tempString.substring(5, 8),
                                        months
                                    )
                                    + 1;
                            
                            day = AppSettings.parseInt(tempString.substring(9, 11));
                            
                            if (day < 10)
                            {
                                year = AppSettings.parseInt(tempString.substring(11, 15));
                            }
                            else
                            {
                                year = AppSettings.parseInt(tempString.substring(12));
                            }
                        }
                        else if (AppSettings.getInt(AppSettings.dateFormat) == 1)
                        {
                            // In format 1 the day comes first, at characters 5–6. A day below 10
                            // puts the month at 7–9 and the year at 11–14, while a day of 10 or
                            // more puts the month at 8–10 and the year at 12 onward.
                            day = AppSettings.parseInt(tempString.substring(5, 7));
                            
                            if (day < 10)
                            {
                                String[] months =
                                    CalendarMain.resources.getStringArray
                                    (
                                        R.array.NamesOfMonthsAbbrev
                                    );
                                
                                month = CalendarUtils.indexOfIgnoreCase
                                        (
                                            tempString.substring(7, 10),
                                            months
                                        )
                                        + 1;
                                
                                year = AppSettings.parseInt(tempString.substring(11, 15));
                            }
                            else
                            {
                                String[] months =
                                    CalendarMain.resources.getStringArray
                                    (
                                        R.array.NamesOfMonthsAbbrev
                                    );
                                
                                month = CalendarUtils.indexOfIgnoreCase
                                        (
                                            tempString.substring(8, 11),
                                            months
                                        )
                                        + 1;
                                
                                year = AppSettings.parseInt(tempString.substring(12));
                            }
                        }
                        else
                        {
                            // Any other format puts the year first, at characters 5–8, then the
                            // month abbreviation at 10–12 and the day from character 14 onward.
                            String[] months =
                                CalendarMain.resources.getStringArray
                                (
                                    R.array.NamesOfMonthsAbbrev
                                );
                            
                            month = CalendarUtils.indexOfIgnoreCase
                                    (
                                        tempString.substring(10, 13),
                                        months
                                    )
                                    + 1;
                            
                            day = AppSettings.parseInt(tempString.substring(14));
                            year = AppSettings.parseInt(tempString.substring(5, 9));
                        }
                        
                        tfDate = new DateType(year, month, day);
                    }

                    CalendarMain.currentDate = tfDate;

                    // A null date means the label was missing or too short. The label is logged, a
                    // toast reports that there are no pinned dates, and today is used so that the
                    // filter steps below always get a date.
                    if (CalendarMain.currentDate == null)
                    {
                        CalendarUtils.logError
                        (
                            CalendarMain.appContext,
                            "extractDateFromLong2Format()",
                            "Null returned on: " +
                                CalendarUtils.pinnedDateLabels[CalendarUtils.defaultFilterSlot],
                            null
                        );
                        
                        CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.no_pinned_dates));
                        
                        CalendarMain.currentDate = DateType.today();
                    }
                    
                    // The active filter's start date is set from the chosen date and then aligned
                    // by alignFilterStart, and the main screen's filter start date is taken from
                    // the same date.
                    CalendarUtils.activeFilter.startDateFilter.setFrom(CalendarMain.currentDate);

                    CalendarUtils.alignFilterStart(CalendarUtils.activeFilter);
                    
                    CalendarMain.filterStartDate = (DateType)CalendarMain.currentDate.clone();
                    
                    // Clearing the selected records means no earlier selection carries over to the
                    // newly filtered view.
                    CalendarMain.selectedRecords = null;
                    
                    // Only start-date mode 1 keeps the chosen date as the default start; every
                    // other mode clears the default.
                    if (AppSettings.getInt(AppSettings.startDateMode) == 1 && CalendarMain.currentDate != null)
                    {
                        CalendarMain.defaultStartDate =
                            (DateType)CalendarMain.currentDate.clone();
                    }
                    else
                    {
                        CalendarMain.defaultStartDate = null;
                    }
                    
                    CalendarMain.mainInstance.dismissPendingDialog();
                }
                
                return;
                
            // Remove the selected pinned date
            case 28:
                
                if (CalendarUtils.defaultFilterSlot >= 0)
                {
                    // Slot 0 whose label contains "(" is a special first entry with no matching
                    // element in dateTypes, so removing it clears viewDate and leaves the pinned
                    // dates unchanged.
                    if (CalendarUtils.defaultFilterSlot == 0 && CalendarUtils.pinnedDateLabels[0].contains("("))
                    {
                        CalendarMain.viewDate = null;
                    }
                    else
                    {
                        DateType[] tempDates =
                            new DateType[CalendarUtils.dateTypes.length - 1];

                        int n = 0;

                        // A leading "(" entry shifts the labels by one
                        int x = 0;
                        
                        // With that special entry present, pinnedDateLabels is one longer than
                        // dateTypes, and dateTypes[i] pairs with label i + 1; without it,
                        // dateTypes[i] pairs with label i.
                        if (CalendarUtils.pinnedDateLabels[0].contains("("))
                        {
                            x = 1;
                        }
                        
                        for (int i = 0; i < CalendarUtils.dateTypes.length; i++)
                        {
                            // Every date whose label matches the selected label, ignoring case, is
                            // left out, while the rest keep their order.
                            if (!CalendarUtils.pinnedDateLabels[i + x].equalsIgnoreCase
                                    (CalendarUtils.pinnedDateLabels[CalendarUtils.defaultFilterSlot])
                               )
                            {
                                tempDates[n] = CalendarUtils.dateTypes[i];
                                n++;
                            }
                        }
                        
                        CalendarUtils.dateTypes = tempDates;

                        // An empty result is stored as null, which the check below uses to choose
                        // between showing the picker and reopening the pinned-date list.
                        if (tempDates.length == 0)
                        {
                            CalendarUtils.dateTypes = null;
                        }
                    }
                    
                    CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.PinnedDateRemoved));
                    
                    // The changed pinned dates are written to the system preferences before either
                    // dialog is shown.
                    CalendarUtils.writeSystemPreferences(CalendarMain.appContext);
                    
                    if (CalendarUtils.dateTypes != null)
                    {
                        CalendarUtils.showPinnedDateDialog();
                    }
                    else
                    {
                        CalendarMain.mainInstance.showPicker(CalendarMain.menuOffset);
                    }
                }
                
                return;
                
            default:
                
                // The picker is shown at the current menu offset, and the clicked dialog is
                // neither cancelled nor dismissed here.
                CalendarMain.mainInstance.showPicker(CalendarMain.menuOffset);
                
                return;
                
        }
    }
}

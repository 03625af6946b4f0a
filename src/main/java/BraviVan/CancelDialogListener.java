/*
 * A dismiss handler whose behavior is chosen by a mode fixed at construction. onClick forwards to
 * onCancel, so pressing the button and cancelling the dialog do the same thing. Modes 0 and 3 only
 * dismiss. Mode 1 also clears DialogHelper.dialogShowing. Mode 2 cancels, and when
 * CalendarMain.closeOnCancel is set it also resets the file-dialog state, refreshes the main
 * screen and closes CalendarMain.currentDialog. Any other mode switches the main view mode without
 * touching the dialog.
 */
package BraviVan;

import android.content.DialogInterface;

import com.solnerix.PimlicalA.CalendarMain;

public final class CancelDialogListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener
{
        // FIELDS
        public final int mode;

        //*****************************************************************************************
        //** CONSTRUCTOR
        //*****************************************************************************************

        public CancelDialogListener(int m)
        {
                // Chooses the onCancel branch.
                mode = m;
        }
        
        //********************************************************************************
        //** onCancel()
        //********************************************************************************

        /** As a button listener (the OK of a warning), the button acts as a cancel. */
        @Override
        public final void onClick(DialogInterface dialog, int which)
        {
                // Button clicks reuse the cancel path, so both run the same mode logic.
                onCancel(dialog);
        }

        @Override
        public final void onCancel(DialogInterface dialog)
        {
                // An unmatched mode falls to the default branch, which leaves the dialog open.
                switch( mode )
                {
                        // Only dismisses.
                        case 0: dialog.dismiss(); break;

                        // The shared flag is cleared before dismissing, so code that reads it no
                        // longer sees a dialog as showing.
                        case 1: DialogHelper.dialogShowing = false;
                                dialog.dismiss();
                                break;

                        case 2: // cancel the dialog, and clean up the file dialog state if requested
                                // Always cancels. The cleanup below runs only when closeOnCancel
                                // is set.
                                dialog.cancel();
                                if ( CalendarMain.closeOnCancel )
                                {
                                        // FileDialog.rootChanged is reset to false.
                                        FileDialog.rootChanged = false;
                                        // The main screen is refreshed before the stored dialog is
                                        // closed.
                                        CalendarMain.mainActivity.refreshMainScreen();
                                        // The null check allows for the case where no dialog is
                                        // stored.
                                        if ( CalendarMain.currentDialog != null )
                                        {
                                                // Closes the dialog stored in
                                                // CalendarMain.currentDialog.
                                                CalendarMain.currentDialog.dismiss();
                                                // Cleared so the closed dialog is not closed again
                                                // later.
                                                CalendarMain.currentDialog = null;
                                        }
                                }
                                break;

                        case 3: dialog.dismiss();
                                break;

                        // Does not dismiss the dialog; it only switches the main activity to the
                        // unspecified view mode.
                        default: CalendarMain.mainActivity.selectViewMode( CalendarMain.ModeUnspecified );
                                break;
                }
        }
}

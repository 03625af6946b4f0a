/*
 * Handles long clicks on several controls of the calendar activity, picking its behavior from kind
 * and working entirely through static fields of CalendarActivity and CalendarMain. Kinds 0, 1, 4
 * and any value above 5 set enabledFlag, drop any open color dialog and request dialog 29. Kinds 2
 * and 3 copy one edit-backup color over the other and request dialog 2. Kind 5 resets the icon
 * search and returns to icon page 1. Every branch returns true, so the long click counts as
 * consumed.
 */
package app.listeners;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.solnerix.PimlicalA.CalendarActivity;
import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

public final class CalendarActivityLongClickListener implements View.OnLongClickListener {

    public final CalendarActivity activity;
    public final int kind;

    public CalendarActivityLongClickListener(final CalendarActivity activity,
                                             final int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(final View v) {
        final CalendarActivity activity = this.activity;

        switch (kind) {
            case 0:
                CalendarActivity.enabledFlag = true;

                // Any earlier color dialog is dismissed and its shared reference cleared before
                // dialog 29 is requested, so no previous instance stays on screen or referenced.
                if (CalendarActivity.colorDialog != null) {
                    CalendarActivity.colorDialog.dismiss();
                    CalendarActivity.colorDialog = null;
                }

                activity.showDialog(29);// 29=Color select dialog
                return true;                            // indicate we executed ok

            case 1:
                CalendarActivity.enabledFlag = false;

                if (CalendarActivity.colorDialog != null) {
                    CalendarActivity.colorDialog.dismiss();
                    CalendarActivity.colorDialog = null;
                }

                activity.showDialog(29);// 29=Color selection dialog
                return true;                            // indicate we executed ok

            case 2:          // 2 event foreground color default
                // Setting the foreground equal to the background leaves both backup colors the
                // same before dialog 2 opens; kind 3 is the mirror image, copying the foreground
                // into the background.
                CalendarActivity.colorTarget = 0;       // 0=foreground color selected for update
                CalendarActivity.editBackup.foreColor = CalendarActivity.editBackup.backColor;
                activity.showDialog(2); // 2=Color Conflict Dialog
                return true;                            // indicate we executed ok

            case 3:          // 3 event background color default
                CalendarActivity.colorTarget = 1;       // 1 = background colour selected for update
                CalendarActivity.editBackup.backColor = CalendarActivity.editBackup.foreColor;
                activity.showDialog(2);                 // 2=Color Conflict Dialog
                return true;                            // indicate we executed ok

            case 4:          // 4 Color Picker Dialog, long click
                CalendarActivity.enabledFlag = true;

                if (CalendarActivity.colorDialog != null) {
                    CalendarActivity.colorDialog.dismiss();
                    CalendarActivity.colorDialog = null;
                }

                // The null test must come first, because comparing the Integer with an int literal
                // unboxes it. A null or opaque black (0xff000000) background is stored as null in
                // the backup, and any other value is copied.
                if ((CalendarActivity.backColor == null) || (CalendarActivity.backColor == 0xff000000)
                ) {
                    CalendarActivity.editBackup.backColor = null;
                } else {
                    CalendarActivity.editBackup.backColor = CalendarActivity.backColor;
                }

                activity.showDialog(29);               // 29=Color Select dialog
                return true;                            // indicate we executed ok

            case 5:          // 5 Icon Selection Dialog
                CalendarMain.hideKeyboard(CalendarActivity.lastCreated);// hide the keyboard
                final EditText    t1     = CalendarActivity.iconDialog
                        .findViewById(R.id.IconFindText);
                // The search field is emptied and focused, then the soft keyboard is hidden again
                // through the activity's InputMethodManager after that focus request.
                t1.setText("");
                t1.requestFocus();
                final InputMethodManager imm = (InputMethodManager)
                        CalendarActivity.activeInstance.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(t1.getWindowToken(), 0);

                // Clearing lastDescription and setting iconPage to 1 before showIconPage(1) keeps
                // the shared page counter in step with the page shown.
                CalendarMain.lastDescription = "";

                CalendarMain.iconPage = 1;
                activity.showIconPage(1);

                return true;                            // indicate we executed ok

            default:         // 6 Color Picker Dialog, long click
                CalendarActivity.enabledFlag = false;

                if (CalendarActivity.colorDialog != null) {
                    CalendarActivity.colorDialog.dismiss();
                    CalendarActivity.colorDialog = null;
                }

                // Mirror of kind 4 for the foreground: null or opaque white (0xffffffff) is stored
                // as null, and any other color is copied into the backup.
                if ((CalendarActivity.foreColor == null) || (CalendarActivity.foreColor == 0xffffffff)
                ) {
                    CalendarActivity.editBackup.foreColor = null;
                } else {
                    CalendarActivity.editBackup.foreColor = CalendarActivity.foreColor;
                }

                activity.showDialog(29);               // 29=Color Select dialog
                return true;                            // indicate we executed ok
        }
    }
}

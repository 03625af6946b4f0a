/*
 * Routes clicks from the icon and color pickers to one handler, chosen by the action code fixed at
 * construction. Picks are written into the static CalendarActivity.editBackup record, and staged
 * colors are read from CalendarActivity.foreColor and backColor. The picker dialog is dismissed
 * and its static reference nulled, and most paths then call showDialog(2) to return to the edit
 * dialog. Action 0 only closes the icon picker, and the default action stays inside the color
 * picker.
 */
package app.listeners;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.solnerix.PimlicalA.CalendarActivity;
import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

/**
 * Click adapter to handle actions requiring activity on click.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final CalendarActivity activity;

    /**
     * The activity is used only to call showDialog(2) after a pick.
     */
    public ActionClickListener(CalendarActivity a, int act) {
        action = act;
        activity = a;
    }

    @Override
    public final void onClick(View v) {
        switch(action) {
            case 0: // dismiss icons
                // Each dismiss is followed by nulling the static field, so later null checks see
                // the picker as closed and a second click does nothing.
                if (CalendarActivity.iconDialog != null) {
                    CalendarActivity.iconDialog.dismiss();
                    CalendarActivity.iconDialog = null;
                }
                return;

            case 1: // no icon
                // -1 marks that no icon is set, which keeps it apart from any real value taken
                // from iconIds.
                CalendarActivity.editBackup.iconIndex = -1;
                if (CalendarActivity.iconDialog != null) {
                    CalendarActivity.iconDialog.dismiss();
                    CalendarActivity.iconDialog = null;
                }
                activity.showDialog(2);
                return;

            case 2: // basic icon
                // The clicked view's id is used directly as an index into iconIds, so icon buttons
                // must carry ids 0 to iconIds.length-1; for example, id 3 picks iconIds[3].
                CalendarMain.selectedIconId = CalendarUtils.iconIds[v.getId()];
                CalendarActivity.editBackup.iconIndex = CalendarMain.selectedIconId;
                if (CalendarActivity.iconDialog != null) {
                    CalendarActivity.iconDialog.dismiss();
                    CalendarActivity.iconDialog = null;
                }
                activity.showDialog(2);
                return;

            case 3: // dismiss color selection
                if (CalendarActivity.colorDialog != null) {
                    CalendarActivity.colorDialog.dismiss();
                    CalendarActivity.colorDialog = null;
                }
                activity.showDialog(2);
                return;

            case 4: // clear colors
                // Colors are cleared only while the color dialog is still referenced; if it is
                // already null, the record keeps its colors and only dialog 2 is reopened.
                if (CalendarActivity.colorDialog != null) {
                    CalendarActivity.editBackup.foreColor = null;
                    CalendarActivity.editBackup.backColor = null;
                    CalendarActivity.colorDialog.dismiss();
                    CalendarActivity.colorDialog = null;
                }
                activity.showDialog(2);
                return;

            case 5: // set colors
                CalendarActivity.editBackup.foreColor = CalendarActivity.foreColor;
                // With single color mode on, the background copies the foreground, so both colors
                // come out the same.
                if (AppSettings.getFlag(AppSettings.singleColorFlag))
                    CalendarActivity.editBackup.backColor = CalendarActivity.editBackup.foreColor;
                else
                    CalendarActivity.editBackup.backColor = CalendarActivity.backColor;
                if (CalendarActivity.colorDialog != null) {
                    CalendarActivity.colorDialog.dismiss();
                    CalendarActivity.colorDialog = null;
                }
                activity.showDialog(2);
                return;

            default: // set default fore color
                // Expects colorDialog to be open, since the preview label is looked up in it; only
                // the staged foreColor changes, and editBackup keeps its colors until action 5
                // applies them.
                CalendarActivity.foreColor = Color.BLACK;
                v.setEnabled(false);
                TextView newForeground = (TextView)CalendarActivity.colorDialog.findViewById(R.id.SelectedForeColor);
                newForeground.setBackgroundColor(CalendarActivity.foreColor);
                newForeground.setText(CalendarMain.resources.getString(R.string.default_string));
        }
    }
}

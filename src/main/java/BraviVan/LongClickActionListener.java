/*
 * Long-press actions for the buttons of a FileDialog, chosen by a mode. Each action dismisses the
 * shared static FileDialog.dialog, changes static FileDialog or settings state, and usually
 * reopens the dialog through the owner so it is shown with that state. Mode 0 checks every item.
 * Mode 1 turns off multi-select and either opens the stored current path, saving it as the last
 * dialog path, or falls back to a remote server. Any other mode toggles multi-select and clears
 * the cached names and check marks.
 */
package BraviVan;

import android.view.View;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

import app.listeners.AppSettings;

public final class LongClickActionListener implements View.OnLongClickListener
{
        // FIELDS
        public final int mode;
        /**
         * Used to reopen the dialog once the static state has changed.
         */
        public final FileDialog owner;

        //********************************************************************************
        //** CONSTRUCTOR()
        //********************************************************************************

        public LongClickActionListener( FileDialog fd, int m )
        {
                // Chooses the onLongClick branch.
                mode = m;
                // The FileDialog that is reopened after each action.
                owner = fd;
        }

        //********************************************************************************
        //** onLongClick()
        //********************************************************************************

        @Override
        public final boolean onLongClick(View arg0)
        {
                // Long click handler of the buttons
                switch ( mode )
                {
                        // The old dialog is dismissed first, so the one reopened below shows the
                        // changed state.
                        case 0: FileDialog.dialog.dismiss();
                                // With no check array nothing is marked, but the dialog is still
                                // reopened.
                                if ( FileDialog.checkedItems != null )
                                for ( int i=0; i<FileDialog.checkedItems.length; i++ ) FileDialog.checkedItems[i] = true; // mark every item as checked
                                // Reopened so the new check marks are shown.
                                owner.showDialog();
                                // Returning true consumes the long press, so no ordinary click
                                // follows it.
                                return true;
                        // Leaves multi-select before choosing a folder.
                        case 1: FileDialog.dialog.dismiss();
                                // Multi-select is switched off.
                                FileDialog.allowMultiSelect = false;
                                // Do we have a valid current path to use for this?
                                if ( DialogHelper.currentPath.length() > 0 )
                                {
                                        // The comparison ignores case, so the settings are written
                                        // only when the path actually differs.
                                        if ( ! DialogHelper.currentPath.equalsIgnoreCase( AppSettings.getStringSetting(AppSettings.LAST_DIALOG_FILE_PATH) ) )
                                        {
                                                // The in-memory setting is updated first. Then the
                                                // same value goes to writePreference and
                                                // saveSettings under the profile's name in
                                                // dataDirName, with saveSettings adding a ".dat"
                                                // suffix.
                                                AppSettings.setStringSetting( AppSettings.LAST_DIALOG_FILE_PATH, DialogHelper.currentPath );
                                                // Writes the path under the key "LastDialogFilePath"
                                                // with type "String".
                                                AppSettings.writePreference( CalendarMain.context, "LastDialogFilePath", "String", DialogHelper.currentPath, "", AppSettings.dataDirName + AppSettings.getProfileName(CalendarMain.context) );
                                                // Saves the settings to the profile's ".dat" file.
                                                AppSettings.saveSettings( CalendarMain.context, Boolean.TRUE, AppSettings.dataDirName + AppSettings.getProfileName(CalendarMain.context) + ".dat" );
                                        }
                                        // Applies the path whether or not it had to be saved.
                                        FileDialog.setCurrentPath( DialogHelper.currentPath );
                                        // Reopens the dialog at that path.
                                        owner.showDialog();
                                }
                                else
                                {
                                        // Next thing we'll do is see if one has been provided to connect to in the remote settings
                                        String ftpServer = AppSettings.getStringSetting( AppSettings.REMOTE_SERVER );
                                        // An empty server, either "none" string, or the template
                                        // text starting "(ServerName),(Protocol)" counts as no
                                        // server configured.
                                        if ( ftpServer.length() == 0 ||
                                                 ftpServer.equalsIgnoreCase( CalendarMain.resources.getString( R.string.none ) ) ||
                                                 ftpServer.equalsIgnoreCase( CalendarMain.resources.getString( R.string.NoneInParens ) ) ||
                                                 ftpServer.startsWith( "(ServerName),(Protocol)" ) )
                                        {
                                                // Shows a toast that no remote server is set.
                                                CalendarMain.showToast( CalendarMain.context, CalendarMain.resources.getString(R.string.remote_server_not_present),1 );
                                                // The local dialog is reopened, so the user is not
                                                // left without a dialog.
                                                owner.showDialog();
                                        }
                                        else CalendarMain.connectAndSelectRemoteFile();
                                }
                                // Consumes the long press.
                                return true;
                        // Dismisses before changing the selection state.
                        default: FileDialog.dialog.dismiss();
                                // Toggles multi-select: true becomes false and false becomes true.
                                FileDialog.allowMultiSelect = FileDialog.allowMultiSelect ? false : true;
                                // The cached names are cleared before the dialog is reopened.
                                FileDialog.displayNames = null;
                                // The check marks are cleared as well, since they belong to the
                                // previous selection mode.
                                FileDialog.checkedItems = null;
                                // Reopens the dialog in the toggled mode.
                                owner.showDialog();
                                // Consumes the long press.
                                return true;
                }
        }
}

/*
 * Handles long presses on MemoActivity controls, with the int action choosing the effect; every
 * branch returns true, so the long press is consumed. Actions 0 and 1 open the memo sort dialog
 * unless auto-sync is running or the list shows only recent memos. Action 3 and the default branch
 * reset the filters and relaunch the memo list, while the other actions open the filter or
 * category dialog.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.cloudrail.si.services.ViewHelpers;
import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.MemoActivity;
import com.solnerix.PimlicalA.R;

public final class MemoLongClickListener implements View.OnLongClickListener
{
  public final MemoActivity activity;
  public final int action;

  public MemoLongClickListener( final MemoActivity activity, final int action )
  {
    this.activity = activity;
    this.action = action;
  }

  @Override
  public final boolean onLongClick( final View view )
  {
    switch ( action )
    { case 0:
        if ( CalendarUtils.autoSyncRunning || BraviVan.AutoSync.syncMemos )
          CalendarMain.showAutosyncActive( MemoActivity.appContext );
        else if ( MemoActivity.recentOnly || ViewHelpers.resourceEquals( MemoActivity.appContext,
            R.string.contact_memo_view_recent, MemoActivity.startupView ) )
          CalendarMain.showToastMessage( CalendarMain.resources.getString( R.string.NoSortOnRecents ) );
        else
          MemoActivity.showMemoSortDialog( activity );
        return true;
      case 1:
        if ( CalendarUtils.autoSyncRunning || BraviVan.AutoSync.syncMemos )
          CalendarMain.showAutosyncActive( MemoActivity.appContext );
        else if ( MemoActivity.recentOnly || ViewHelpers.resourceEquals( MemoActivity.appContext,
            R.string.contact_memo_view_recent, MemoActivity.startupView ) )
          CalendarMain.showToastMessage( CalendarMain.resources.getString( R.string.NoSortOnRecents ) );
        else
          MemoActivity.showMemoSortDialog( activity );
        return true;
      case 2:
        MemoActivity.showFilterDialog();
        return true;
      case 3:
        MemoActivity.resetFilters();
        if ( MemoActivity.listDialog != null )
        { MemoActivity.listDialog.dismiss();
          MemoActivity.listDialog = null; }
        MemoActivity.launchMemoActivity();
        return true;
      // Opens the category filter dialog in mode 1, but is refused while auto-sync runs;
      // categoryFilterSaved is set before dialog 2 opens.
      case 4: if ( CalendarUtils.autoSyncRunning || BraviVan.AutoSync.syncMemos )
      { CalendarMain.showAutosyncActive( MemoActivity.appContext );
        return true; }
        MemoActivity.categoryFilterSaved = true;
        MemoActivity.categoryMode = 1;
        activity.showDialog( 2 );
        return true;
      default:
        // Switches to a recent-only list with the age limit off. Because these flags are set after
        // resetFilters, the reset cannot clear them, and both dialogs are dismissed before the
        // relaunch.
        MemoActivity.resetFilters();
        MemoActivity.ageLimitDisabled = true;
        MemoActivity.recentOnly = true;
        MemoActivity.activeDialog.dismiss();
        if ( MemoActivity.listDialog != null )
        { MemoActivity.listDialog.dismiss();
          MemoActivity.listDialog = null; }
        MemoActivity.launchMemoActivity();
        return true; } }
}

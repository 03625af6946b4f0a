/*
 * Handles clicks in a filter's long-press menu by working on static state shared through
 * FilterActivity (currentFilter, originalFilter, pendingIndex, dialogType and the change flags)
 * and on the CalendarUtils.filters array. The which index picks Edit, Export, Duplicate, Rename,
 * Clear Criteria, Unprotect or Delete. A protected filter gets a "protected" message instead of
 * being edited, renamed, cleared or deleted. Duplicate, Rename and Delete open a further dialog
 * whose buttons go to FilterNameListener or FilterDeleteListener with a code from 0 to 3, and this
 * listener is passed along so they can reach owner. The code relies on currentFilter and
 * pendingIndex already pointing at the filter that was long-pressed.
 */
package app.listeners;

import BraviVan.Filter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.FilterActivity;
import com.solnerix.PimlicalA.R;

//Action 0 cancels the dialog; any other action handles the chosen filter menu entry.
final public class FilterDialogListener3 implements DialogInterface.OnClickListener
{
	/**
	 * Zero means the click only cancels the dialog; any other value runs the menu entry chosen by
	 * which.
	 */
	public final int action;
	/**
	 * Its activity is cast to FilterActivity to open the editor or refresh the list.
	 */
	public final ListLongClickListener owner;
	
	public FilterDialogListener3(ListLongClickListener parent, int i)
	{
		action = i;
		owner = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (action)
		{
		case 0:
			// cancel didn't do anything
			dialog.cancel();
			break;

		default:
			// The menu is dismissed before acting, so it is already closed when a follow-up dialog
			// opens.
			dialog.dismiss();
			switch(which)
			{
			case 0: //Edit
				// An earlier edit copy with a different filter name resets dialogType to 0 instead
				// of keeping the type left from that other filter; a null originalFilter skips
				// this check.
				if (FilterActivity.originalFilter != null)
				if (!FilterActivity.originalFilter.filterName.equalsIgnoreCase(FilterActivity.currentFilter.filterName)) {
					FilterActivity.dialogType = 0;
				}
				
				if (FilterActivity.currentFilter.protectedFilter)
					CalendarMain.displayToast2(FilterActivity.currentActivity, CalendarMain.resources.getString(R.string.FilterIsProtected), -1);
				else {
					// Keeps a copy of the filter as it was before editing; copyFrom takes the
					// context, then the destination, then the source.
					FilterActivity.originalFilter = new Filter();
					Filter.copyFrom(FilterActivity.currentActivity,FilterActivity.originalFilter, FilterActivity.currentFilter);
					
					// Both flags are set before the editor opens, so the filter and its date rule
					// are treated as changed.
					FilterActivity.filterChanged = true;
					FilterActivity.dateRuleChanged = true;
					FilterActivity.showDialogForType((FilterActivity)owner.activity, FilterActivity.dialogType);
				}
				break;
			case 1: //Export
				// The info dialog appears only when exportFilter returns true; its text joins the
				// export message, the data directory, the filter name and ".flt".
				if (CalendarUtils.exportFilter(FilterActivity.pendingIndex) == true)
					BraviVan.DialogHelper.showInfoDialog(R.drawable.infoicon, FilterActivity.currentActivity, CalendarMain.resources.getString(R.string.FilterExportTitle), BraviVan.StringHelpers.appendTwoStrings(new StringBuilder().append(CalendarMain.resources.getString(R.string.FilterExportMsg)).append(AppSettings.dataDirName), FilterActivity.currentFilter.filterName, ".flt"));
				break;
			case 2: //Duplicate
				// Works on a fresh copy of the stored entry, so filters[pendingIndex] itself is
				// not changed here; the name box starts with the old name fully selected.
				FilterActivity.currentFilter = new Filter();
				Filter.copyFrom(FilterActivity.currentActivity,FilterActivity.currentFilter, CalendarUtils.filters[FilterActivity.pendingIndex]);
				AlertDialog.Builder duplicateText = new AlertDialog.Builder(FilterActivity.currentActivity);
				EditText nameEdit = new EditText(FilterActivity.currentActivity);
				nameEdit.setText(FilterActivity.currentFilter.filterName);
				nameEdit.selectAll();
				duplicateText.setView(nameEdit); 
				duplicateText.setTitle(CalendarMain.resources.getString(R.string.EnterFilterName));

				// Code 0 marks a duplicate for FilterNameListener; Rename uses code 1 on the same
				// class.
				duplicateText.setPositiveButton(CalendarMain.resources.getString(R.string.OK), new FilterNameListener(this, nameEdit,0));

				// Cancel goes to FilterDeleteListener with the same code as the OK button, 0 here
				// and 1 for Rename.
				duplicateText.setNegativeButton(CalendarMain.resources.getString(R.string.Cancel), new FilterDeleteListener(this,0));
				CalendarMain.showInputDialog(duplicateText, nameEdit);
				break;
			case 3: //Rename
				if (FilterActivity.currentFilter.protectedFilter)
				{
					CalendarMain.displayToast2(FilterActivity.currentActivity, CalendarMain.resources.getString(R.string.FilterIsProtected), -1);
				}
				else
				{
					AlertDialog.Builder renameText = new AlertDialog.Builder(FilterActivity.currentActivity);
					EditText nameEdit2 = new EditText(FilterActivity.currentActivity);
					nameEdit2.setText(FilterActivity.currentFilter.filterName);
					nameEdit2.selectAll();
					renameText.setView(nameEdit2); 
					renameText.setTitle(CalendarMain.resources.getString(R.string.EnterFilterName));


					renameText.setPositiveButton(CalendarMain.resources.getString(R.string.OK), new FilterNameListener(this, nameEdit2,1));

					renameText.setNegativeButton(CalendarMain.resources.getString(R.string.Cancel), new FilterDeleteListener(this,1));
					CalendarMain.showInputDialog(renameText, nameEdit2);
				}
				break;
			case 4: //Clear Criteria
				if (FilterActivity.currentFilter.protectedFilter)
				{
					CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.FilterIsProtected));
				}
				else 
				{
					// The name is saved across the new blank Filter, so the cleared filter keeps
					// its name.
					String nameSave = FilterActivity.currentFilter.filterName;
					FilterActivity.currentFilter = new Filter();
					FilterActivity.currentFilter.filterName = nameSave;

					// Copying the blank filter into the array replaces the stored criteria; dialog
					// 0 is then shown again.
					Filter.copyFrom(FilterActivity.currentActivity,CalendarUtils.filters[FilterActivity.pendingIndex], FilterActivity.currentFilter);
					((FilterActivity)owner.activity).showDialog(0);
					CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.FilterCleared));
				}
				break;
			case 5: //Unprotect
				// An unprotected filter gets no change and no message.
				if (FilterActivity.currentFilter.protectedFilter)
				{
					FilterActivity.currentFilter.protectedFilter = false;
					// The flag is cleared on currentFilter first, then written back into the
					// stored entry.
					Filter.copyFrom(FilterActivity.currentActivity,CalendarUtils.filters[FilterActivity.pendingIndex], FilterActivity.currentFilter);
					((FilterActivity)owner.activity).showDialog(0);
					CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.FilterUnprotected));
				}
				break;
			case 6: //Delete
			{
				if (FilterActivity.currentFilter.protectedFilter)
				{
					CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.FilterIsProtected));
				}
				else
				{
					//Confirm
					AlertDialog.Builder deleteCheck = new AlertDialog.Builder(FilterActivity.currentActivity);
					deleteCheck.setTitle(CalendarMain.resources.getString(R.string.ConfirmDeleteFilter));
					deleteCheck.setMessage(FilterActivity.currentFilter.filterName);
					// Codes 2 and 3 let FilterDeleteListener tell confirm from cancel.
					deleteCheck.setPositiveButton(CalendarMain.resources.getString(R.string.OK), new FilterDeleteListener(this,2));

					deleteCheck.setNegativeButton(CalendarMain.resources.getString(R.string.Cancel), new FilterDeleteListener(this,3));
					AlertDialog checkVerify = deleteCheck.create();
					checkVerify.show();
				}
			}
			// Delete reaches this label after its block and only breaks.
			default:
				break;
			}

			break;
		}
		
	}

}

/*
 * Turns clicks in FilterActivity's match, sort and category dialogs into calls on FilterActivity's
 * static helpers, keyed by the action code. For most codes the open dialog's values are first
 * written into the filter, then the filter is saved, a discard is confirmed, or another dialog
 * type is shown. Each such branch does nothing when the matching static dialog reference is null.
 * Code 10 builds a group picker seeded from the match dialog's group button, code 12 steps the
 * advance-day count down, and codes 22 to 24 reorder or flip sort entries and reshow dialog 5.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.FilterActivity;
import com.solnerix.PimlicalA.R;

import java.util.StringTokenizer;

// Button handler for the filter dialogs; the action code selects which button was pressed.
public final class FilterClickListener2
  implements View.OnClickListener
{
	/**
	 * Fixed at construction; picks the branch onClick runs, so one instance serves a single
	 * button.
	 */
	public final int action;
	/**
	 * Passed to the FilterActivity helpers that save, discard or switch dialogs.
	 */
	public final FilterActivity activity;
	
  public FilterClickListener2(FilterActivity activity0, int action0)
  {
  	action = action0;
  	activity = activity0;
  }
  @Override
  public final void onClick(View v)
  {
    switch (action)
    {
    // Match dialog edits are captured before the whole filter is saved, so the saved filter
    // includes them.
    case 0: 
      if (FilterActivity.matchDialog != null)
      {
        FilterActivity.saveMatchFilter(activity);
        FilterActivity.saveFilter(activity);
      }
      break;
    // Same capture, then a discard confirmation instead of a save.
    case 1: 
      if (FilterActivity.matchDialog != null)
      {
        FilterActivity.saveMatchFilter(activity);
        FilterActivity.confirmDiscard(activity);
      }
      break;
    // Codes 2 to 9 capture the match dialog, then open dialog type code minus 2, so 2 opens type 0
    // and 9 opens type 7.
    case 2: 
      if (FilterActivity.matchDialog != null)
      {
        FilterActivity.saveMatchFilter(activity);
        FilterActivity.showDialogForType(activity, 0);
      }
      break;
    case 3: 
      if (FilterActivity.matchDialog != null)
      {
        FilterActivity.saveMatchFilter(activity);
        FilterActivity.showDialogForType(activity, 1);
      }
      break;
    case 4: 
      if (FilterActivity.matchDialog != null)
      {
        FilterActivity.saveMatchFilter(activity);
        FilterActivity.showDialogForType(activity, 2);
      }
      break;
    case 5: 
      if (FilterActivity.matchDialog != null)
      {
        FilterActivity.saveMatchFilter(activity);
        FilterActivity.showDialogForType(activity, 3);
      }
      break;
    case 6: 
      if (FilterActivity.matchDialog != null)
      {
        FilterActivity.saveMatchFilter(activity);
        FilterActivity.showDialogForType(activity, 4);
      }
      break;
    case 7: 
      if (FilterActivity.matchDialog != null)
      {
        FilterActivity.saveMatchFilter(activity);
        FilterActivity.showDialogForType(activity, 5);
      }
      break;
    case 8: 
      if (FilterActivity.matchDialog != null)
      {
        FilterActivity.saveMatchFilter(activity);
        FilterActivity.showDialogForType(activity, 6);
      }
      break;
    case 9: 
      if (FilterActivity.matchDialog != null)
      {
        FilterActivity.saveMatchFilter(activity);
        FilterActivity.showDialogForType(activity, 7);
      }
      break;
    case 10: 
    	String selectedGroup;
    	// The group list is reloaded on every click and the checkbox array is sized to it, so the
    	// two line up by index.
    	CalendarMain.calendarSettingsList = CalendarUtils.getGroupKeys("");
      boolean[] groupBoxes = new boolean[CalendarMain.calendarSettingsList.length];
      Button groupDisplay = (Button)FilterActivity.matchDialog.findViewById(R.id.FilterMatchGroup);
      
      // The group button's text is a comma-separated list, and each token that equals a group
      // name, ignoring case, pre-ticks that group. With text Work,home and groups {Home, Work}
      // both boxes are ticked. Unknown names are skipped and empty text leaves all boxes unticked.
      // Tokens are not trimmed, so a space after a comma prevents a match.
      String groupsFound = groupDisplay.getText().toString();
      if(groupsFound.length() > 0)
      {
      	StringTokenizer st = new StringTokenizer(groupsFound, ",");
      	while(st.hasMoreTokens())
      	{
      		selectedGroup = st.nextToken();
        	for(int grp=0; grp<CalendarMain.calendarSettingsList.length; grp++)
        	{
        		if(CalendarMain.calendarSettingsList[grp].equalsIgnoreCase(selectedGroup))
        		{
        			groupBoxes[grp] = true;
        			break;
        		}
        	}
      	}
      }
      
      // The same groupBoxes array is given to the OK handler, the item listener and the dialog's
      // initial checks, so all three work on one selection state.
      AlertDialog.Builder builder = new AlertDialog.Builder(FilterActivity.currentActivity);	
    	builder.setTitle(CalendarMain.resources.getString(R.string.groupDialogTitle));
      builder.setPositiveButton(CalendarMain.resources.getString(R.string.OK), new BraviVan.DialogClickHandler2(this, 24, groupBoxes));
      builder.setNegativeButton(CalendarMain.resources.getString(R.string.Cancel), new BraviVan.DialogClickListener(29, this));
    	builder.setOnCancelListener(new BraviVan.CancelDispatchListener(6, this));
    	DialogInterface.OnMultiChoiceClickListener dialog_listener = (new MultiChoiceListener(this, 1, groupBoxes));
      builder.setMultiChoiceItems(CalendarMain.calendarSettingsList, groupBoxes, dialog_listener);
    	builder.create().show();
    	break;
    // Sort dialog counterpart of code 0.
    case 11: 
      if (FilterActivity.sortDialog != null)
      {
        FilterActivity.saveSortFilter(activity);
        FilterActivity.saveFilter(activity);
      }
      break;
    case 12: 
      // Decrements only while positive, so the count stops at 0; from 1 a click gives 0 and a
      // further click does nothing.
      if (CalendarMain.advanceDays > 0)
      {
      	CalendarMain.advanceDays -= 1;
        FilterActivity.updateAdvanceTime(true);
      }
      break;
    // Sort dialog counterpart of code 1.
    case 13: 
      if (FilterActivity.sortDialog != null)
      {
        FilterActivity.saveSortFilter(activity);
        FilterActivity.confirmDiscard(activity);
      }
      break;
    // Codes 14 to 21 capture the sort dialog and open type code minus 14, from 0 to 7.
    case 14: 
      if (FilterActivity.sortDialog != null)
      {
        FilterActivity.saveSortFilter(activity);
        FilterActivity.showDialogForType(activity, 0);
      }
      break;
    case 15: 
      if (FilterActivity.sortDialog != null)
      {
        FilterActivity.saveSortFilter(activity);
        FilterActivity.showDialogForType(activity, 1);
      }
      break;
    case 16: 
      if (FilterActivity.sortDialog != null)
      {
        FilterActivity.saveSortFilter(activity);
        FilterActivity.showDialogForType(activity, 2);
      }
      break;
    case 17: 
      if (FilterActivity.sortDialog != null)
      {
        FilterActivity.saveSortFilter(activity);
        FilterActivity.showDialogForType(activity, 3);
      }
      break;
    case 18: 
      if (FilterActivity.sortDialog != null)
      {
        FilterActivity.saveSortFilter(activity);
        FilterActivity.showDialogForType(activity, 4);
      }
      break;
    case 19: 
      if (FilterActivity.sortDialog != null)
      {
        FilterActivity.saveSortFilter(activity);
        FilterActivity.showDialogForType(activity, 5);
      }
      break;
    case 20: 
      if (FilterActivity.sortDialog != null)
      {
        FilterActivity.saveSortFilter(activity);
        FilterActivity.showDialogForType(activity, 6);
      }
      break;
    case 21: 
      if (FilterActivity.sortDialog != null)
      {
        FilterActivity.saveSortFilter(activity);
        FilterActivity.showDialogForType(activity, 7);
      }
      break;
    // Codes 22 and 23 shift the selected sort entry by -1 or +1, then reshow dialog 5 so the new
    // order is displayed.
    case 22: 
      if (FilterActivity.sortDialog != null)
      {
        FilterActivity.moveSortItem(-1);
        activity.showDialog(5);
      }
      break;
    case 23: 
      if (FilterActivity.sortDialog != null)
      {
        FilterActivity.moveSortItem(1);
        activity.showDialog(5);
      }
      break;
    case 24: 
      if (FilterActivity.sortDialog != null)
      {
      	// The checked radio button's position among the 13 ids in sortRadioButtonIds gives the
      	// sort field whose direction is toggled.
      	int selectedRadio = ((RadioGroup)FilterActivity.sortDialog.findViewById(R.id.FilterSortRadioButtonGroup)).getCheckedRadioButtonId();
      	int selectedField = -1;
      	for(int rc=0; rc<13; rc++)
      	{
      		if(selectedRadio == FilterActivity.sortRadioButtonIds[rc])
      		{
      			selectedField = rc;
      			break;
      		}
      	}
        FilterActivity.currentFilter.sortDirection[selectedField] = !FilterActivity.currentFilter.sortDirection[selectedField];
        // Reshown so the flipped direction appears.
        activity.showDialog(5);
      }
      break;
    // Category dialog codes apply the category selections first, then save, discard, or open type
    // 0 or 1.
    case 25: 
      if (FilterActivity.categoryDialog2 != null)
      {
        FilterActivity.applyCategoryFilters(activity);
        FilterActivity.saveFilter(activity);
      }
      break;
    case 26: 
      if (FilterActivity.categoryDialog2 != null)
      {
        FilterActivity.applyCategoryFilters(activity);
        FilterActivity.confirmDiscard(activity);
      }
      break;
    case 27: 
      if (FilterActivity.categoryDialog2 != null)
      {
        FilterActivity.applyCategoryFilters(activity);
        FilterActivity.showDialogForType(activity, 0);
      }
      break;
    case 28: 
      if (FilterActivity.categoryDialog2 != null)
      {
        FilterActivity.applyCategoryFilters(activity);
        FilterActivity.showDialogForType(activity, 1);
      }
      break;
    // Any code not listed, including 29 and above or negatives, lands here and opens type 2 after
    // applying categories.
    default: 
      if (FilterActivity.categoryDialog2 != null)
      {
        FilterActivity.applyCategoryFilters(activity);
        FilterActivity.showDialogForType(activity, 2);
      }
      break;
    }
  }
}

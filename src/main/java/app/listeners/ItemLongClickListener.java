package app.listeners;

import BraviVan.CALrec;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

/**
 * Long press on a list of the main activity. 0: a preference row of the section dialog (34) asks
 * to save that setting (SettingValueListener); 1: an event of the selection list opens its
 * popup commands; 2: a template row of the template dialog offers the template commands
 * (TemplateDialogListener).
 */
public final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

	public final int action;
	public final CalendarMain owner;
	public final CalendarMain activity;

	public ItemLongClickListener(CalendarMain owner, int action) {
		this.action = action;
		this.owner = owner;
		this.activity = owner;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		switch (action) {
			case 0: {
				AppSettings.dialogText = CalendarMain.preferenceKeys.get(position);
				int prefIndex = AppSettings.findPrefIndex(CalendarMain.appContext, AppSettings.dialogText);
				if (prefIndex < 0)
					return true;
				AlertDialog.Builder builder = new AlertDialog.Builder(CalendarMain.appContext);
				builder.setTitle(AppSettings.dialogText);
				builder.setMessage(CalendarMain.resources.getString(R.string.CurrentValue) + " " + CalendarMain.preferenceValues.get(prefIndex));
				builder.setPositiveButton(CalendarMain.resources.getString(R.string.SaveButton), new SettingValueListener(this, 1));
				builder.setNegativeButton(CalendarMain.resources.getString(R.string.Cancel), new SettingValueListener(this, 0));
				builder.show();
				return true;
			}
			case 1: {
				// The popup commands of the event, or of the selected events in multi-select, as a
				// long press on the event in a view opens them.
				Object item = parent.getItemAtPosition(position);
				if (!(item instanceof CALrec))
					return true;
				CalendarMain.refreshPopup = true;
				CalendarMain.popupList = null;
				CalendarMain.currentRecord = CalendarUtils.loadDetails(CalendarMain.selectedRecord = (CALrec) item);
				CalendarMain.filterRecord = CalendarUtils.copyRecord(CalendarMain.currentRecord); // the link commands (Links, Link Memo) work on filterRecord, as in the editor
				CalendarMain.popupDisplayTime = System.currentTimeMillis();
				String[] items = AppSettings.splitList(AppSettings.getString(CalendarMain.multiSelect ? AppSettings.multiSelectPopupCommands : AppSettings.popupMenuItems));
				owner.showItemDialog(4, CalendarMain.currentRecord.description, items, -1, false, null, "REMOVE_OK_BUTTON_TOO",
						CalendarUtils.isRestricted(CalendarMain.appContext, "Show All button in Popup Display", false) ? null : CalendarMain.resources.getString(R.string.ShowAllLegend), null, Boolean.TRUE);
				return true;
			}
			default: {
				// The template commands work on backupRecords[currentViewMode].
				if (position < 0)
					return false;
				CalendarMain.currentViewMode = position;
				CalendarMain.lastTitle = CalendarUtils.backupRecords[position].description;
				String[] commands = {
						CalendarMain.resources.getString(R.string.Edit),
						CalendarMain.resources.getString(R.string.DUPLICATE),
						CalendarMain.resources.getString(R.string.SelectMasterTemplate),
						CalendarMain.resources.getString(R.string.event_details),
						CalendarMain.resources.getString(R.string.Export),
						CalendarMain.resources.getString(R.string.Delete),
						CalendarMain.resources.getString(R.string.delete_all) };
				AlertDialog.Builder builder = new AlertDialog.Builder(CalendarMain.appContext);
				builder.setTitle(CalendarMain.lastTitle);
				builder.setItems(commands, new TemplateDialogListener(this, 1));
				builder.setNegativeButton(CalendarMain.resources.getString(R.string.Cancel), new TemplateDialogListener(this, 0));
				builder.show();
				return true;
			}
		}
	}
}

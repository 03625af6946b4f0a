/*
 * Responds to a check box toggle in one of two ways, chosen by the mode given at construction.
 * Mode 0 makes a single preference call on the calendar activity. Every other mode enables or
 * disables the fields of the shared memo edit dialog so they follow the box.
 */
package app.listeners;

import android.app.Dialog;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.solnerix.PimlicalA.CalendarActivity;
import com.solnerix.PimlicalA.MemoActivity;
import com.solnerix.PimlicalA.R;

/**
 * Checked-change listener. Mode 0 updates the "Checkbox to Lock Sliders" setting;
 * any other mode makes the memo edit dialog's fields read-only while checked.
 */
public final class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener
{
	public final int mode;
	
	public CheckedChangeHandler(final int mode)
	{
		this.mode = mode;
	}
	
	@Override
	public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
	{
		switch(mode)
		{
			default:
				// Nothing happens when no memo edit dialog is open, because every field is looked
				// up in that static dialog.
				Dialog d = MemoActivity.editDialog;
				if (d != null)
				{
					EditText titleEdit = (EditText)d.findViewById(R.id.MemoEditTitle);
					// The title switches between the configured disabled and enabled colors, while
					// the memo body below is always set to black.
					titleEdit.setEnabled(!isChecked);
					if (isChecked)
					{
						titleEdit.setTextColor(AppSettings.resolveColor(AppSettings.textColorDisabled));
					}
					else
					{
						titleEdit.setTextColor(AppSettings.resolveColor(AppSettings.textColorEnabled));
					}
					EditText e = (EditText)MemoActivity.editDialog.findViewById(R.id.MemoEditText);
					e.setEnabled(!isChecked);
					e.setTextColor(Color.BLACK);
					CheckBox c = (CheckBox)MemoActivity.editDialog.findViewById(R.id.MemoEditDeleted);
					c.setEnabled(!isChecked);
					c = (CheckBox)MemoActivity.editDialog.findViewById(R.id.MemoEditFavorite);
					c.setEnabled(!isChecked);
					c = (CheckBox)MemoActivity.editDialog.findViewById(R.id.MemoEditSecret);
					c.setEnabled(!isChecked);
				}
				break;
			case 0:
				// The new checked state is not passed on; the call receives only the preference
				// key and true.
				CalendarUtils.isPrefOff(CalendarActivity.activeInstance, "Checkbox to Lock Sliders", true);
				break;
		}
	}
}

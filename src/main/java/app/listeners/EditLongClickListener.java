package app.listeners;

import android.view.View;
import android.widget.EditText;

import com.solnerix.PimlicalA.CalendarMain;

/**
 * Long-click handler that dismisses the alert dialog and opens the
 * memo editor with the text entered in the given field.
 */

public final class EditLongClickListener implements View.OnLongClickListener
{
	/**
	 * Selects the branch in onLongClick; 0 keeps the stored find text and index, any other value
	 * starts a fresh edit.
	 */
	public final int kind;
	public final EditText input;
	
	public EditLongClickListener( final EditText input, final int kind )
	{
		this.kind = kind;
		this.input = input;
	}
	
	@Override
	public final boolean onLongClick( final View view )
	{
		switch ( this.kind )
		{
			// The stored find text and searchStartIndex are passed on, so the editor resumes with
			// the same search state.
			case 0:
			{
				CalendarMain.alertDialog.dismiss();
				CalendarMain.showTextEditor
						( this.input.getText().toString(),
						  CalendarMain.findText,
						  CalendarMain.searchStartIndex,
						  CalendarMain.editedFile,
						  CalendarMain.lockScreenActive );
				return true;
			}
			
			// No find text is passed, and the input's length takes the index's place: a
			// 12-character entry passes 12.
			default:
			{
				CalendarMain.alertDialog.dismiss();
				CalendarMain.showTextEditor
						( this.input.getText().toString(),
						  "",
						  this.input.length(),
						  CalendarMain.editedFile,
						  CalendarMain.lockScreenActive );
				return true;
			}
		}
	}
}

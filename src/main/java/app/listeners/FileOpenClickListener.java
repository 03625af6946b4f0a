package app.listeners;

import android.view.View;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

import java.io.File;

/**
 * Click handler that opens the selected file (or the only listed file)
 * in the memo editor, or asks the user to select a file.
 */

public final class FileOpenClickListener implements View.OnClickListener
{
	@Override
	public final void onClick( final View v )
	{
		// fileNames must not be null here. With nothing selected and exactly one file listed, that
		// file is selected and stays in mText for later clicks.
		if ( CalendarUtils.mText.isEmpty()
		     && (CalendarUtils.fileNames.length == 1) )
		{
			CalendarUtils.mText = CalendarUtils.fileNames[ 0 ];
		}
		if ( !CalendarUtils.mText.isEmpty() )
		{
			// The name is appended with no separator, so dataDirName must already end with one.
			final File file = new File( AppSettings.dataDirName + CalendarUtils.mText );
			CalendarMain.showTextEditor( CalendarUtils.readEntireFile2( CalendarMain.appContext,
			                                                            file.getPath(),
			                                                            0 ),
			                             "",
			                             0,
			                             file,
			                             false );
		}
		else
		{
			CalendarMain.showToastMessage( CalendarMain.resources.getString( R.string.SelectFile ) );
		}
	}
}

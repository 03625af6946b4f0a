/*
 * Handles check and uncheck clicks in multi-choice dialogs and sends each click, by a mode fixed
 * at construction, to the static boolean array that holds that dialog's checked states. The item
 * index is used directly as an array index, so each array must be at least as long as its dialog's
 * item list.
 */
package BraviVan;

import android.content.DialogInterface;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.FilterActivity;
import com.solnerix.PimlicalA.NotificationReceiverActivity;

import java.io.File;

import app.listeners.CalendarUtils;

public final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener
{
  /*
  ** Instance Variables
  */

  public final int mode;
  /**
   * Mode 0 uses it as the FileDialog passed to resolvePath, and mode 4 as the boolean array to
   * update. The other modes ignore it.
   */
  public final Object target;

  /*
  ** Constructors
  */

  public MultiChoiceListener( int dialogMode, Object targetObject )
  {
    mode = dialogMode;
    target = targetObject;
  }

  @Override
  public final void onClick( DialogInterface dialog, int which, boolean isChecked )
  {
  /*
  ** Process the click on a dialog item according to the mode for this dialog
  */

    switch ( mode )
    {
      // Names starting with urlPathPrefix are refused and their stored flag is forced to false.
      // For any other item the file becomes CalendarMain.selectedFile and the flag stores
      // isChecked.
      case 0:
        //  FileDialog case.  Directories cannot be selected
        if ( FileDialog.fileNames[which].startsWith( CalendarUtils.urlPathPrefix ) )
        {
          CalendarMain.showToastMessage( "Cannot select a Directory in MultiSelect Mode" );

          FileDialog.checkedItems[which] = false;
        }
        else
        {
          CalendarMain.selectedFile = new File( FileDialog.resolvePath( (FileDialog) target,
                                                                            FileDialog.fileNames[which] ) );
          FileDialog.checkedItems[which] = isChecked;
        }
        break;

      // Example: checking or unchecking item 2 clears item 3 in both the array and the list view,
      // and item 3 does the same to item 2, so the two are never checked together.
      case 1:
        //  Items 2 and 3 cannot both be selected at one time
        CalendarMain.checkedItems[which] = isChecked;

        if ( which == 2 )
        {
          CalendarMain.checkedItems[3] = false;

          CalendarMain.multiChoiceDialog.getListView().setItemChecked( 3, false );
        }
        else if ( which == 3 )
        {
          CalendarMain.checkedItems[2] = false;

          CalendarMain.multiChoiceDialog.getListView().setItemChecked( 2, false );
        }
        break;

      // Modes 2 and 3 both write the same FilterActivity array.
      case 2:
        FilterActivity.selectedFlags[which] = isChecked;
        break;
    
      case 3:
        FilterActivity.selectedFlags[which] = isChecked;
        break;
    
      case 4:
        ((boolean[]) target)[which] = isChecked;
        break;
    
      default:
        // Any other mode updates dismissChecked.
        NotificationReceiverActivity.dismissChecked[which] = isChecked;
    } 
  }
}

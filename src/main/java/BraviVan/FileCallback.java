package BraviVan;

import java.io.File;

//  Interface used to handle file selected events in the file chooser
public interface FileCallback extends DialogButtonAction
{
  /*
  ** Instance Methods
  */

  public void onFileSelected( File file );
}

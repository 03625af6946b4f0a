package app.listeners;

import BraviVan.CALrec;
import BraviVan.LinkType;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

import java.io.File;

public final class FileChooserCallback implements BraviVan.FileConsumer
{
  /**
   * Used only to show dialogs and refresh the screen; the record and file data it changes live in
   * CalendarMain's static fields.
   */
  public final CalendarMain calendar;

  /**
   * Selects the branch in accept(): 0 and 1 have their own cases, and every other value falls to
   * the default branch.
   */
  public final int action;

  public FileChooserCallback( final CalendarMain calendar, final int action )
  {
    this.calendar = calendar;
    this.action = action;
  }

  @Override
  public final void accept( final File selectedFile )
  {
    switch ( action )
    { default:
        BraviVan.FileDialog.saveFilePath( selectedFile.getPath() );
        // Both static fields get the same File, so later code reading either one sees this choice.
        CalendarMain.selectedFile = CalendarMain.sourceFile = selectedFile;
        String targetPath = selectedFile.getPath();
        // Only remote paths go through BackgroundTaskThread; local files are measured directly in
        // the else branch.
        if ( BraviVan.DialogHelper.isRemotePath( targetPath ) )
        { Thread thread = new BackgroundTaskThread( 1, this, targetPath );
          // The count is cleared before start(), so anything the new thread does to it happens
          // after the reset; waitForDelay then runs on this thread once the task has started.
          CalendarMain.pendingTaskCount = 0;
          thread.start();
          CalendarMain.waitForDelay(); }
        else
        { CalendarMain.fileSize = CalendarMain.selectedFile.length();
          CalendarMain.fileModified = CalendarMain.selectedFile.lastModified(); }
        calendar.showDialog( 38 );
        return;
      case 1:
        // Unlike the default branch, cases 1 and 0 save the path with the separator appended.
        BraviVan.FileDialog.saveFilePath( selectedFile.getPath() + CalendarUtils.pathSeparator );
        CalendarMain.copyImageToPimlicalImages( selectedFile.getPath() );
        return;
      case 0: // attach the selected file as a link to the current record
        BraviVan.FileDialog.saveFilePath( selectedFile.getPath() + CalendarUtils.pathSeparator );
        // The setting chooses the target: 1 to 4 append to custom fields 0 to 3, 5 adds an entry
        // to the record's LinkType, and any other value appends to the note. When the setting is
        // positive and showSubscriptionPrompt returns true, linkHandler becomes 0 and the link
        // goes to the note instead.
        int linkHandler = AppSettings.getIntSetting( AppSettings.linkFieldSetting );
        if ( linkHandler > 0 && CalendarUtils.showSubscriptionPrompt( CalendarMain.appContext,
            CalendarMain.resources.getString( R.string.CustomFieldForLink ), true ) )
          linkHandler = 0;
        CALrec record = CalendarMain.currentRecord;
        if ( linkHandler == 1 )
        { if ( ( record.customFields == null ) || ( record.customFields.length < 1 ) )
            record.customFields = new String[] { "" };
          if ( record.customFields[0].length() > 0 )
            record.customFields[0] += AppSettings.lineSeparator;
          record.customFields[0] += "file://" + selectedFile.getPath();
          record.webLink = true; }
        else if ( linkHandler == 2 )
        { if ( ( record.customFields == null ) || ( record.customFields.length < 2 ) )
          { String[] temp = { "", "" };
            if ( ( record.customFields != null ) && ( record.customFields.length > 0 )
                 && ( record.customFields[0] != null ) )
              temp[0] = record.customFields[0];
            record.customFields = temp; }
          if ( record.customFields[1].length() > 0 )
            record.customFields[1] += AppSettings.lineSeparator;
          record.customFields[1] += "file://" + selectedFile.getPath();
          record.webLink = true; }
        else if ( linkHandler == 3 )
        { if ( ( record.customFields == null ) || ( record.customFields.length < 3 ) )
          { String[] temp = { "", "", "" };
            if ( ( record.customFields != null ) && ( record.customFields.length > 0 )
                 && ( record.customFields[0] != null ) )
              temp[0] = record.customFields[0];
            if ( ( record.customFields != null ) && ( record.customFields.length > 1 )
                 && ( record.customFields[1] != null ) )
              temp[1] = record.customFields[1];
            record.customFields = temp; }
          if ( record.customFields[2].length() > 0 )
            record.customFields[2] += AppSettings.lineSeparator;
          record.customFields[2] += "file://" + selectedFile.getPath();
          record.webLink = true; }
        else if ( linkHandler == 4 )
        { if ( ( record.customFields == null ) || ( record.customFields.length < 4 ) )
          { String[] temp = { "", "", "", "" };
            if ( ( record.customFields != null ) && ( record.customFields.length > 0 )
                 && ( record.customFields[0] != null ) )
              temp[0] = record.customFields[0];
            if ( ( record.customFields != null ) && ( record.customFields.length > 1 )
                 && ( record.customFields[1] != null ) )
              temp[1] = record.customFields[1];
            if ( ( record.customFields != null ) && ( record.customFields.length > 2 )
                 && ( record.customFields[2] != null ) )
              temp[2] = record.customFields[2];
            record.customFields = temp; }
          if ( record.customFields[3].length() > 0 )
            record.customFields[3] += AppSettings.lineSeparator;
          record.customFields[3] += "file://" + selectedFile.getPath();
          record.webLink = true; }
        else if ( linkHandler == 5 )
        { if ( record.link == null )
            record.link = new LinkType();
          // Starts as the picked file and is replaced only by a copy that already exists or was
          // just made; a failed folder creation or copy leaves it pointing at the original.
          File linkFile = selectedFile;
          // When the prompt returns false, the file is copied into a PimlicalLinks folder under
          // AppSettings.dataDirName, using the makeIdentifier form of the original name.
          if ( !CalendarUtils.showSubscriptionPrompt( CalendarMain.appContext,
                                                      "Copy links to PimlicalLinks Folder", false ) )
          { File linksFolder = new File( AppSettings.dataDirName + "PimlicalLinks" + CalendarUtils.pathSeparator );
            if ( !linksFolder.isDirectory() && !linksFolder.mkdirs() )
              BraviVan.StringHelpers.logFileError( linksFolder, new StringBuilder( 256 ).append( "Unable to Create PimlicalLinks folder: " ),
                                                        CalendarMain.appContext, "createPimlicalLinksFolder()", null );
            else
            { String newFileName = CalendarUtils.makeIdentifier( selectedFile.getName() );
              linkFile = new File( BraviVan.StringHelpers.appendTwoStrings( new StringBuilder( 256 ).append( AppSettings.dataDirName )
                    .append( "PimlicalLinks" ), CalendarUtils.pathSeparator, newFileName ) );
              // A file already present under that name is used as the link target and is not
              // copied over.
              if ( !linkFile.isFile() )
                if ( !CalendarUtils.copyFile( CalendarMain.appContext, selectedFile, linkFile, true ) )
                { CalendarUtils.logError( CalendarMain.appContext, "createPimlicalLinksFolder()",
                                          "Unable to Copy File: " + selectedFile.getPath() + " to: " + linkFile.getPath(), null );
                  linkFile = selectedFile; } } }
          String newLinkName = selectedFile.getName();
          if ( newLinkName.contains( "." ) )
            newLinkName = newLinkName.substring( 0, newLinkName.lastIndexOf( "." ) );
          newLinkName = AppSettings.replaceAll( AppSettings.replaceAll( newLinkName, ",", ";" ), "|", "/" );
          // The first entry is written without a prefix; each later one is appended with a leading
          // '|'.
          if ( CalendarMain.currentRecord.link.linkString.length() == 0 )
            CalendarMain.currentRecord.link.linkString = BraviVan.StringHelpers.newBuilderTriple( "-2,", newLinkName, ",file://" )
              .append( linkFile.getPath() ).toString();
          else
            CalendarMain.currentRecord.link.linkString += "|-2," + newLinkName + ",file://" + linkFile.getPath(); }
        else
        { if ( CalendarMain.currentRecord.note.length() > 0 )
            CalendarMain.currentRecord.note += AppSettings.lineSeparator;
          CalendarMain.currentRecord.note += "file://" + selectedFile.getPath();
          CalendarMain.currentRecord.webLink = true; }
        // With the edit dialog open, dialog 5 is shown; otherwise the record is saved with its new
        // link and the screen redrawn.
        if ( CalendarMain.editDialog != null )
          calendar.showDialog( 5 );
        else
        { CalendarMain.saveRecord();
          calendar.refreshMainScreen(); } }
  }
}

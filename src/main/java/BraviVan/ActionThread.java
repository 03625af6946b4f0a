/*
 * Runs one background job picked by an integer action code, with a single argument whose type
 * depends on that code. The jobs are reloading a file list, finishing an activity after a pause,
 * migrating or deleting the calendar cache, reading contacts, memos or an iCal file, and, for any
 * other code, looking up this user's entry in a downloaded license file. Most cases do the work
 * off the UI thread, leave their results in static fields of CalendarMain, CalendarUtils or
 * BackupManager, and then post a Runnable to a UI handler that reads those fields. The argument
 * must be of the type the chosen case casts it to.
 */
package BraviVan;

import android.content.Context;

import com.solnerix.PimlicalA.CalendarActivity;
import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.ContactsActivity;
import com.solnerix.PimlicalA.MemoActivity;

import java.io.BufferedReader;
import java.io.File;
import java.util.Locale;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.DialogClickHandler;
import app.listeners.BackupManager;

import alridor.AlriDor;

/**
 * Both fields are final and set in the constructor, so the job and its argument are fixed before
 * start() is called.
 */
public final class ActionThread extends Thread
{
  /*
  ** Instance Variables
  */

  public final int action;

  /**
   * Unused by actions 0 and 3. Action 1 takes a CalendarActivity, 2 and 4 a DialogClickHandler, 5
   * a String, 6 a ContactsActivity, 7 a Context, 8 a MemoActivity, and any other code a
   * BackupManager.
   */
  public final Object arg;

  /*
  ** Constructors
  */

  public ActionThread( int actionID, Object argument )
  {
    action = actionID;

    arg = argument;
  }

  /*
  ** Instance Methods
  */

  @Override
  public final void run()
  {
  /*
  ** Perform the required action
  */

    switch ( action )
    {
      // The path is given a trailing '/' before the list is loaded, and pendingTaskCount is set
      // only after loadLocalFileList has returned.
      case 0:
        //  FileDialog folder case
        if ( !FileDialog.savedPath.endsWith( "/" ) )
        {
          FileDialog.savedPath += "/";
        }

        FileDialog.loadLocalFileList( FileDialog.savedPath );

        CalendarMain.pendingTaskCount = 1;
        break;

      case 1:
        //  Finish the calendar activity after a delay
        try
        {
          // The three-second wait runs on this thread, not the UI thread. Any exception, including
          // an interrupt or an argument of the wrong type, is swallowed and the activity stays
          // open.
          Thread.sleep( 3000 );

          ((CalendarActivity) arg).finish();
        }
        catch ( Exception ie )
        {
        }
        break;

      case 2:
        // choiceListener0 is posted before the migration starts, so the UI runs it while the slow
        // call proceeds here. backupResult is written before actionListener is posted, so that
        // listener can read the result.
        CalendarMain.appContext2 = CalendarMain.appContext;

        CalendarMain.uiHandler2.post( CalendarMain.mainInstance.choiceListener0 );

        CalendarMain.backupResult = CalendarUtils.migrateToScopedStorage( CalendarMain.appContext,
                                                                     CalendarMain.calendarCacheFile );
        //  Update the calling Activity
        CalendarMain.uiHandler2.post( ( ( DialogClickHandler ) arg ).activity.actionListener );
        break;

      case 3:
        CalendarMain.appContext2 = CalendarMain.appContext;

        CalendarMain.uiHandler2.post( CalendarMain.mainInstance.dayClickListener );

        // flingDistance carries the outcome: 0 on success, -1 when the delete reports failure. It
        // is reset first so a failure from an earlier run does not carry over.
        CalendarMain.flingDistance = 0;

        if ( !CalendarUtils.deleteDirectoryContents( CalendarMain.appContext, CalendarMain.calendarCacheFile ) )
        {
          CalendarMain.flingDistance = -1;
        }

        // dayCache is posted only once flingDistance holds the outcome.
        CalendarMain.uiHandler2.post( CalendarMain.dayCache );
        break;

      // Same steps as action 2, except the final post goes to the activity's dialogCallback
      // instead of actionListener.
      case 4:
        CalendarMain.appContext2 = CalendarMain.appContext;

        CalendarMain.uiHandler2.post( CalendarMain.mainInstance.choiceListener0 );

        CalendarMain.backupResult = CalendarUtils.migrateToScopedStorage( CalendarMain.appContext,
                                                                     CalendarMain.calendarCacheFile );
        //  Update the calling Activity
        CalendarMain.uiHandler2.post( ( (DialogClickHandler) arg ).activity.dialogCallback );
        break;

      case 5:
        try
        {
          // After a two-second pause all dialogs are dismissed, and only then is triggerWork2
          // called with the String argument. An exception at any step skips the steps after it
          // without any report.
          Thread.sleep( 2000 );

          CalendarMain.dismissAllDialogs( true );

          AlriDor.triggerWork2( CalendarMain.appContext, (String) arg );
        }
        catch ( Exception ie )
        {
        }
        break;

      case 6:
        //  Contacts Reading Operation case
        CalendarUtils.installCrashHandler();

        CalendarUtils.logWithUpdateTriggers( ContactsActivity.context,
                                        "readLocalContactsFile(): About to read local contacts File" );
        // The contacts file is read on this thread first, and menuListener is posted only
        // afterwards, so the UI runs it once the data is loaded.
        ContactsActivity.readLocalContactsFile( ContactsActivity.context );

        ContactsActivity.uiHandler.post( ((ContactsActivity) arg).menuListener );
        break;

      case 7:
        CalendarUtils.installCrashHandler();

        // Imports into CalendarUtils.cacheFile using the Context argument, then posts cacheD0Map
        // to uiHandler4.
        CalendarUtils.importIcalFile( (Context) arg, CalendarUtils.cacheFile );

        CalendarUtils.uiHandler4.post( CalendarUtils.cacheD0Map );
        break;

      case 8:
        //  Memos Reading Operation case
        CalendarUtils.installCrashHandler();

        // As in action 6: read on this thread first, then post the activity's
        // dialogDismissListener.
        MemoActivity.readLocalMemosFile( MemoActivity.appContext );

        MemoActivity.uiHandler.post( ((MemoActivity) arg).dialogDismissListener );
        break;

      default:
        //  Download and read the License file
        String downloadPath = AppSettings.dataDirName + "temp.tmp";

        // Without a network, licenseDownloaded stays false and only the locally cached settings
        // further down are evaluated.
        boolean networkAvailable = CalendarUtils.isNetworkAvailable( CalendarMain.appContext );

        boolean licenseDownloaded = false;

        if ( networkAvailable )
        {
          licenseDownloaded = CalendarUtils.downloadIcalFile2( "https://downloads.example/TimeZoneData_A4.dat",
                                                          downloadPath );

          if ( licenseDownloaded )
          {
            File downloadedFile = new File( downloadPath );

            String textEntry;

            String entryName;

            boolean entryFound = false;

            //  Start with no expiration date.
            CalendarUtils.savedObjects[ 25 ] = null;

            BufferedReader licenseReader = null;

            try
            {
              //  Try to read the downloaded license file
              licenseReader = new BufferedReader( CalendarUtils.openFileReader(
                                                               CalendarMain.appContext,
                                                               downloadedFile ) );

              //  Start looking for a matching entry in the License file
              while ( licenseReader.ready() )
              {
                // Each line passes through toggleCaseMask before matching. A line holds either a
                // bare name or name|date, and a '*' right after the bar marks a temporary entry.
                textEntry = BackupManager.toggleCaseMask( licenseReader.readLine() );

                //  Ignore entry if it is not
                //  for this user
                if ( !textEntry.toLowerCase( Locale.ROOT ).startsWith( BackupManager.lastName.toLowerCase( Locale.ROOT ) ) )
                {
                  // The case-insensitive prefix test is a quick prefilter; the exact name
                  // comparison follows.
                  continue;
                }

                // Example: "abc|*date" gives entryName "abc", and a line "abc" with no bar gives
                // the whole line as the name.
                entryName = textEntry.contains( "|" ) ? textEntry.substring( 0 ,
                                                                             textEntry.indexOf( "|" ) )
                                                      : textEntry;

                //  Check for a case-insensitive match.  Ignore this
                //  entry if it does not correspond
                if ( !BackupManager.lastName.equalsIgnoreCase( entryName ) )
                {
                  continue;
                }

                //  Check for an Expiration Date in this entry
                if ( !textEntry.contains( "|" ) )
                {
                  // A matching line without a date sets code 1 in slot 13 and clears slot 25. The
                  // loop keeps reading, so a later dated line for the same name can still
                  // overwrite both.
                  BackupManager.pendingOption = true;

                  //  No Expiration Date, this license entry is active
                  CalendarUtils.savedObjects[ 13 ] = 1;

                  CalendarUtils.savedObjects[ 25 ] = null;

                  entryFound = true;

                  continue;
                }

                //  Isolate the Expiration Date associated with this entry
                BackupManager.pendingText = textEntry.substring( textEntry.indexOf( "|" ) + 1 );

                //  A leading '*' marks a Temporary License
                if ( BackupManager.pendingText.startsWith( "*" ) )
                {
                  BackupManager.pendingFlag = true;

                  //  Ignore the '*' designator when converting to a Date
                  BackupManager.pendingText = BackupManager.pendingText.substring( 1 );
                }
                else
                {
                  BackupManager.pendingOption = true;
                }

                //  An Expiration Date exists. Convert it to a Date Object
                DateType expiryDate = DateType.parseDate( CalendarMain.appContext,
                                                          BackupManager.pendingText );

                // An unparsable date records code 4 and still counts as a match, so the no-match
                // handling after the loop is skipped.
                if ( expiryDate == null )
                {
                  //  Log the Expiration Date Error
                  CalendarUtils.logError( CalendarMain.appContext,
                                     "lookupLicense()",
                                     "Bad Expiration Date in license file: " + BackupManager.pendingText + ". Entry: " + textEntry,
                                     null );

                  //  Register the Error
                  CalendarUtils.savedObjects[ 13 ] = 4;

                  entryFound = true;

                  continue;
                }

                //  See if we already found an Expiration Date from a
                //  previous file line
                DateType savedDate = (DateType) CalendarUtils.cacheObject( 25,
                                                                      null );

                // Keeps the later of this date and any date an earlier matching line stored in
                // slot 25. Example: if slot 25 already holds a date after this one, that saved
                // date is tested for expiry and slot 25 is left unchanged.
                if ( ( savedDate != null ) && ( savedDate.compareDates( expiryDate ) > 0 ) )
                {
                  //  Use the saved date if it is later than the
                  //  current Expiry Date
                  expiryDate = savedDate;
                }
                else
                {
                  CalendarUtils.savedObjects[ 25 ] = expiryDate;
                }

                //  Check for a Date that has expired
                if ( expiryDate.compareDates( DateType.today() ) <= 0 )
                {
                  // An expired date gives 2 when the temporary marker was seen and no
                  // non-temporary line has set pendingOption, and 5 otherwise. A date after today
                  // gives 1. Both flags are only ever set to true in this loop, so once set they
                  // stay set for all later lines.
                  if ( BackupManager.pendingFlag && !BackupManager.pendingOption )
                  {
                    CalendarUtils.savedObjects[ 13 ] = 2;
                  }
                  else
                  {
                    CalendarUtils.savedObjects[ 13 ] = 5;
                  }
                }
                else
                {
                  CalendarUtils.savedObjects[ 13 ] = 1;
                }

                entryFound = true;

                //  A Temporary License entry ends the search; otherwise
                //  keep reading so that later Expiration Dates can be found
                if ( BackupManager.pendingFlag )
                {
                  break;
                }
              }

              licenseReader.close();

              // With no matching line, the code is 3 if hasRecentChanges returns true and 2
              // otherwise.
              if ( !entryFound )
              {
                //  No matching Entry was found
                if ( BackupManager.hasRecentChanges() )
                {
                  CalendarUtils.savedObjects[ 13 ] = 3;
                }
                else
                {
                  CalendarUtils.savedObjects[ 13 ] = 2;
                }

                //  Make sure there is no Expiration Date when there is no
                //  matching Entry
                CalendarUtils.savedObjects[ 25 ] = null;
              }
            }
            catch ( Exception fe )
            {
              // On a read failure the reader is closed if it was opened. Slots 13 and 25 keep
              // whatever the loop wrote before the failure.
              if ( licenseReader != null )
              {
                try
                {
                  licenseReader.close();
                }
                catch ( Exception ie2 )
                {
                  CalendarUtils.logError( CalendarMain.appContext,
                                     "lookupLicense()",
                                     "Error Reading License File",
                                     fe );
                }
              }
            }
          }
        }

        //  No License file was downloaded, so evaluate the
        //  locally saved License settings
        if ( !licenseDownloaded )
        {
          // A cached code of 3 is evaluated again with hasRecentChanges, so the choice between 3
          // and 2 follows the current state.
          if ( ( (Integer) CalendarUtils.cacheObject( 13,
                                                 0 ) ) == 3 )
          {
            if ( BackupManager.hasRecentChanges() )
            {
              CalendarUtils.savedObjects[ 13 ] = 3;
            }
            else
            {
              CalendarUtils.savedObjects[ 13 ] = 2;
            }
          }

          if ( ( (Integer) CalendarUtils.cacheObject( 13,
                                                 0 ) ) != 1 )
          {
            //  Log the File read error
            CalendarUtils.logError( CalendarMain.appContext,
                               "lookupLicense()",
                               networkAvailable ? "Error Locating/Downloading License File" : "No Internet - cannot validate license",
                               null );
          }

          // When calendarPreferencesMatch is set, it overrides every earlier step in this branch:
          // code 1, with slot 25 set to the normalized unlimited date.
          if ( CalendarMain.calendarPreferencesMatch )
          {
            CalendarUtils.savedObjects[ 13 ] = 1;

            CalendarUtils.savedObjects[ 25 ] = DateType.normalize( DateType.unlimited ); 
          }
        }

        // The encoded name is both passed to cacheObject and written into slot 17, and slot 11 is
        // stamped with today's date. This runs whether or not a download succeeded.
        CalendarUtils.cacheObject( 17, BackupManager.encodedName );

        CalendarUtils.savedObjects[ 17 ] = BackupManager.encodedName;

        CalendarUtils.savedObjects[ 11 ] = DateType.today();

        // System preferences are written only when neither isPaused nor autoSaveEnabled is set.
        if ( !CalendarUtils.isPaused && !CalendarUtils.autoSaveEnabled )
        {
          CalendarUtils.writeSystemPreferences( CalendarMain.appContext );
        }

        CalendarMain.calendarSettingsList( CalendarMain.appContext );

        // The BackupManager's handler is posted last, after all slots are filled and
        // calendarSettingsList has run.
        CalendarMain.uiHandler2.post( ((BackupManager) arg).handler );
    }
  }
}

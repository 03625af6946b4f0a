/*
 * Runs the app's automatic synchronization of calendar, contacts, memos, preference files and
 * user-chosen folders against one of three storage back ends selected by syncMode: a local folder
 * kept in sync by other means, a CloudRail cloud storage service, or a remote server reached
 * through DialogHelper. A set of file primitives each branch on syncMode and turn a relative name
 * into a path under syncFolder, remotePath or the server's fixed sync folder. performAutoSync2
 * must run first: it reads the settings, sets syncMode, syncFolder and remotePath, logs in,
 * decides whether anything changed, checks other devices' lock files, writes this device's lock
 * and schedules an AutoSyncTask. syncAllDatabases2 then downloads, merges and re-uploads each
 * enabled database and folder, while endAutoSync and initSyncMode reset the shared static flags,
 * the notification and the saved settings.
 */
package BraviVan;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.cloudrail.si.CloudRail;
import com.cloudrail.si.interfaces.CloudStorage;
import com.cloudrail.si.services.Box;
import com.cloudrail.si.services.Dropbox;
import com.cloudrail.si.services.Egnyte;
import com.cloudrail.si.services.GoogleDrive;
import com.cloudrail.si.services.OneDrive;
import com.cloudrail.si.services.OneDriveBusiness;
import com.cloudrail.si.types.CloudMetaData;
import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.ContactsActivity;
import com.solnerix.PimlicalA.MemoActivity;
import com.solnerix.PimlicalA.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicReference;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.CategoryTable;
import app.listeners.BackupManager;

public abstract class AutoSync
  {
  /**
   * Serialized CloudRail login state produced by saveAsString; when null or empty,
   * performAutoSync2 first tries the copy saved in the settings and, if that is absent or
   * rejected, runs an interactive login and stores the new state.
   */
  public static String loginString = null;

  // The CloudRail service instances are kept so that later requests reuse them
  public static CloudStorage cloudStorage;
  /**
   * Holds the service object that performAutoSync2 builds for its service name; there is one
   * holder per supported service, and cloudStorage points at the one most recently built, so every
   * mode 4 primitive talks to that service.
   */
  public final static AtomicReference dropboxService = new AtomicReference();
  public final static AtomicReference boxService = new AtomicReference();
  public final static AtomicReference googleDriveService = new AtomicReference();
  public final static AtomicReference oneDriveService = new AtomicReference();
  public final static AtomicReference oneDriveBusinessService = new AtomicReference();
  public final static AtomicReference egnyteService = new AtomicReference();

  /**
   * After performAutoSync2 strips its leading and trailing separators, mode 3 uses this as the
   * base folder for every relative file name, while modes 4 and 5 use only its prefix and the
   * parts parsed from it.
   */
  public static String syncFolder; // AutoSyncFilePath preference
  /**
   * In mode 4 the folder part after the service name, with a leading and a trailing "/", for
   * example "/Sync/Pim/"; every CloudRail path is this value plus a relative name, so without the
   * trailing "/" names would be glued onto the folder name.
   */
  public static String remotePath = "";
  /**
   * Every primitive below tests this value; a value outside the handled ones reaches the method's
   * last statement and gets its default, such as false, 0 or null.
   */
  public static int syncMode = 0; // 3=Synced local folder 4=CloudRail Service 5=Remote Server

  /**
   * Set from getAutoSyncDeviceName2 on each performAutoSync2 run; the lock file is this value plus
   * ".lock", and countLockFiles exempts names containing it, so this device's own lock is not
   * counted.
   */
  public static String lockBaseName = ""; // Lock File Name without extension
  /**
   * The three flags are raised together by performAutoSync2 just before the lock check, each one
   * cleared by syncAllDatabases2 when its phase ends, and all reset by endAutoSync and
   * initSyncMode.
   */
  public static boolean syncCalendars = false;
  public static boolean syncContacts = false;
  public static boolean syncMemos = false;
  /**
   * Refreshed from the context by clearAutosyncNotification2 on each call.
   */
  public static NotificationManager notifyMgr = null;
  /**
   * Newline-separated lock names without their ".lock" ending, rebuilt by countLockFiles and shown
   * in performAutoSync2's busy alert; two foreign locks "Tab_99.lock" and "Laptop_7.lock" give
   * "Tab_99\nLaptop_7".
   */
  public static String lockFileNames = "";
  /**
   * Sync interval in seconds from the AUTO_SYNC_DELAY setting, read by showDeferredStatus when it
   * backdates the stored run time.
   */
  public static int autoSyncDelaySeconds;
  /**
   * Copy of performAutoSync2's scheduled argument; when true, alerts and progress messages go to
   * the user, and when false, a lock conflict or setup error is reported through
   * showDeferredStatus instead.
   */
  public static boolean showProgress;
  public static boolean manualSync; // Execute manually
  /**
   * Created lazily by initSyncMode before it starts BackgroundTask(0) in CloudRail mode; the
   * no-argument Handler constructor binds to the calling thread's Looper, so that first call must
   * come from a thread that has one.
   */
  public static Handler handler = null;
  public static boolean autoSyncScheduled;
  public static Runnable autoSyncRunnable;
  public static String cloudStorageUrl;

  public static final UiTaskRunner syncLock = new UiTaskRunner(0);




  /**
   * Looks up the system NotificationManager, keeps it in notifyMgr and cancels the notification
   * with this fixed id; any exception is logged and swallowed, so error and cleanup paths can call
   * this without a guard.
   */
  public static void clearAutosyncNotification2 (Context context)
    {
    try 
      {
      notifyMgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
      notifyMgr.cancel(11623);
      } 
    catch (Exception e) 
      { CalendarUtils.logError(CalendarMain.appContext,"clearAutosyncNotification()","notifyMgr.cancel Failed",e); }
    }




  /**
   * Ends a run: starts BackgroundTask(1), on error also closes the back-end session for modes 4
   * and 5, and then, whatever happened, resets the shared state so a later run can start;
   * exceptions from the error branch are swallowed by the empty catch.
   */
  public static void endAutoSync (boolean error) {
    try {
      new BackgroundTask( 1 ).start();
      if( error ) {
        switch( syncMode ) {
          case 1:
            break;
          case 2:
            break;
          case 3: // Synced local folder
            break;
          case 4: // CloudRail
            // Ends the CloudRail session, but loginString is kept, so the next performAutoSync2
            // restores the session from it unless the forced-login setting is on.
            cloudStorage.logout();
            break;
          case 5: // RemoteServer
            new BackgroundTask( 5 ).start();
            break;
        }
      }
    } catch( Exception e ) {
    } finally {
      // The finally block runs even after an exception: it clears CalendarUtils.autoSyncRunning,
      // cancels the notification, saves system preferences, drops the three sync flags and
      // refreshes the main screen, in that order.
      CalendarUtils.autoSyncRunning = false;
      clearAutosyncNotification2( CalendarMain.appContext );
      CalendarUtils.writeSystemPreferences( CalendarMain.appContext );
      syncCalendars = syncContacts = syncMemos = false;
      CalendarMain.mainInstance.refreshAfterUpdate();
    }
  }




  /**
   * Counts lock files in the current back end whose names do not contain exemptName (a null
   * exemptName exempts nothing) and rebuilds lockFileNames from them. Each mode applies its own
   * name test, so the same files can give different counts depending on the back end used to reach
   * them.
   */
  public static int countLockFiles (String exemptName)
  { int lockCounter = 0;

    if (syncMode == 1)
      throw new NullPointerException();
    else
    if (syncMode == 2)
      { return 0;
      }
    else
    if (syncMode == 4) // CloudRail
      { String workingPath = remotePath.substring(0, remotePath.length() - CalendarUtils.pathSeparator.length());
        // Cuts CalendarUtils.pathSeparator's length off the end of remotePath, so with a "/"
        // separator "/Sync/Pim/" becomes "/Sync/Pim", the form passed to getChildren; this relies
        // on remotePath ending with the separator, as performAutoSync2 leaves it.
        List<CloudMetaData> cmdList = cloudStorage.getChildren(workingPath);

        // Reset before the scan so names from an earlier call do not linger; mode 2 returns before
        // any reset and leaves the old list in place.
        lockFileNames = "";
        if (cmdList != null && cmdList.size() > 0)
          {
            for (int i = 0; i < cmdList.size(); i++)
              {
                CloudMetaData cmd = cmdList.get(i);
                String fName = cmd.getName();
                // A CloudRail entry counts only if its lowercased name ends in ".lock" and it does
                // not contain exemptName, a case-sensitive test; with exemptName "Pixel_12",
                // "Pixel_12.lock" is skipped while "Tab_99.LOCK" counts.
                if (fName.toLowerCase().contains("lock") && fName.toLowerCase().endsWith(".lock") &&
                    (exemptName == null || !fName.contains(exemptName)))
                  {
                    lockCounter++;
                    if (lockFileNames.length() > 0) lockFileNames += "\n";
                    // Drops the last five characters, the ".lock" ending, so "Tab_99.LOCK" is
                    // listed as "Tab_99".
                    lockFileNames += fName.substring(0, fName.length() - 5);
                  }
              }
          }
      }
    else
    if (syncMode == 3) // Synced local folder
      { File dir = new File(syncFolder);
        File[] files = dir.listFiles();

        lockFileNames = "";
        if (files != null && files.length > 0)
          {
            for (int i = 0; i < files.length; i++)
              {
                String fName = files[i].getName();
                // In the local folder any regular file whose lowercased name contains "lock"
                // counts, with no test of the ending; subfolders are passed over by isFile, and
                // each listed name loses its last five characters as in mode 4.
                if (files[i].isFile() && fName.toLowerCase().contains("lock") &&  (exemptName == null || !fName.contains(exemptName)))
                  { lockCounter++;
                    if (lockFileNames.length() > 0) lockFileNames += "\n";
                    lockFileNames += fName.substring(0,fName.length()-5);
                  }
              }
          }
      }
    else
    if (syncMode == 5) // Remote Server
      { String[] names = DialogHelper.listFiles (DialogHelper.serverUrl + "PimlicalAutoSync/", true, false);

        lockFileNames = "";
        if (names != null && names.length > 0)
          {
            for (int i = 0; i < names.length; i++)
              { String s = names[i];
                // Server entries are filtered like local files, except that entries beginning with
                // "/" are passed over; only the server's fixed sync folder is listed, not its
                // subfolders.
                if (!s.startsWith("/") && s.toLowerCase().contains("lock") && (exemptName == null || !s.contains(exemptName)))
                  { if (lockFileNames.length() > 0) lockFileNames += "\n";
                    lockFileNames += s.substring(0,s.length()-5);
                    lockCounter++;
                  }
              }
          }
      }

    // Zero when nothing matched, the listing was null or empty, or the mode has no lock support.
    return lockCounter;
  }



  /**
   * Logs and, when notifications are on, posts why an automatic run did not complete, and rewrites
   * the timestamp kept in CalendarUtils.savedObjects[23] from the current time and the chosen
   * delay.
   */
  public static void showDeferredStatus (String errorMessage, boolean scheduled)
  { if (CalendarUtils.random == null) CalendarUtils.random = new Random();
    // Random delay of 60 to 120 whole seconds: nextFloat is in [0, 1), times 61 gives [0, 61),
    // plus 60 gives [60, 121), and the int cast truncates.
    int autoSyncDelay = (int)(60 + CalendarUtils.random.nextFloat() * 61);
    // When scheduled, the timestamp is backdated by the interval minus the delay: with
    // autoSyncDelaySeconds 900 and a delay of 90 the offset is 810000 ms, so the stored time lies
    // 810 s in the past, 90 s less than one full interval. An interval shorter than the delay
    // gives a negative offset, placing the stored time after now; unscheduled calls store the
    // current time.
    long offset = (scheduled ? autoSyncDelaySeconds - autoSyncDelay : 0) * 1000L;

    CalendarUtils.savedObjects[ 23 ] = System.currentTimeMillis() - offset;
    String msg = scheduled
                 ? (CalendarMain.resources.getString (R.string.AutoSyncDeferred)+" "+autoSyncDelay+CalendarMain.resources.getString (R.string.AutoSyncSeconds)+" ("+errorMessage+")")
                 : (CalendarMain.resources.getString (R.string.AutoSyncNextInterval));

    // The message is logged on every call; it is posted on screen only when the AUTO_SYNC_NOTIFY
    // setting is on.
    CalendarUtils.logWithUpdateTriggers (CalendarMain.appContext, msg);
    if (AppSettings.getBoolean(AppSettings.AUTO_SYNC_NOTIFY)) CalendarMain.mainInstance.postMessage (msg);
  }






  /**
   * Deletes a file named relative to the sync location and catches every Exception, so callers
   * need no guard. allowFail decides whether a CloudRail failure is logged and whether a refused
   * remote server delete is logged; the result of a local folder delete is not checked.
   */
  public static void deleteFileOnServer (String filePath, boolean allowFail)
  {
    try
      {
        if (syncMode == 1)
          throw new NullPointerException();
        else
        if (syncMode == 2)
          { return;
          }
        else
        if (syncMode == 4) // CloudRail Service
          {
            try
              { String remoteFile = remotePath + filePath;
                // The full CloudRail path is remotePath plus the relative name, for example
                // "/Sync/Pim/" plus "Docs/a.txt".
                cloudStorage.delete (remoteFile);
              }
            catch (Exception e)
              { if (allowFail) CalendarUtils.logError (CalendarMain.appContext,"AutoSync.deleteFileOnServer()","Unexpected Error Deleting file: " + filePath + " from Sever",e);
              }	
          }
        else
        if (syncMode == 3) // Synced local folder
          { File toDelete = new File (syncFolder+CalendarUtils.pathSeparator+filePath);
            toDelete.delete();
          }
        else
        if (syncMode == 5) // Remote Server
          { if (!DialogHelper.deleteFile (DialogHelper.serverUrl+"PimlicalAutoSync/"+filePath) && allowFail && allowFail)
              throw (new Exception(""));
          }
      }
    catch (Exception e)
      { CalendarUtils.logError (CalendarMain.appContext,"AutoSync.deleteFileOnServer()","Unexpected Error Deleting file: " + filePath + " from Sever",e);
      }
  }




  /**
   * Fetches a file from the root of the sync location into f, with no folder prefix added to the
   * remote name.
   */
  public static boolean downloadFile (File f)
  { return downloadFileToFolder (f, "");
  }




  /**
   * Copies a remote file into targetFile, where the remote name is the mode's base, then
   * folderName, then the name CalendarUtils.toFileName derives from the target path. Returns true
   * when the copy succeeded, and false on a handled failure or an unsupported mode.
   */
  public static boolean downloadFileToFolder (File targetFile, String folderName)
  { boolean error;

    if (syncMode == 1)
      { return false;
      }
    else
    if (syncMode == 2)
      { return false;
      }
    else
    if (syncMode == 4) // CloudRail Service
      { String remoteFile = remotePath+folderName+CalendarUtils.toFileName(targetFile.getPath());
        // Called outside the try, so an exception thrown by the CloudRail download itself reaches
        // the caller instead of being turned into false.
        InputStream inStream = cloudStorage.download (remoteFile);

        try
          { OutputStream out = new FileOutputStream(targetFile);
            byte buf[] =new byte[8*1024];
            int len;

            // Streams the body in 8 KB chunks until read returns -1, writing each chunk's exact
            // length so the last partial buffer is not padded.
            while ((len=inStream.read(buf))!=-1) { out.write(buf, 0, len); }
            inStream.close();
            out.close();
            return true;
          }
        catch (FileNotFoundException e)
          {
            // The target file could not be opened for writing, for example because its folder is
            // missing; the failure is logged and reported as false.
            CalendarUtils.logError(CalendarMain.appContext,"AutoSync.downloadFile()","Unable to download File from Server (File Not Found?): "+targetFile.getPath(),e);
            return false;
          }
        catch (IOException e)
          {
            CalendarUtils.logError(CalendarMain.appContext,"AutoSync.downloadFile()","Unable to download File from Server: "+targetFile.getPath(),e);
            return false;
          }
      }
    else
    if (syncMode == 3) // Synced local folder
      { File fromFile = new File (syncFolder+CalendarUtils.pathSeparator+folderName+CalendarUtils.toFileName(targetFile.getPath()));
          
        try
          { error = CalendarUtils.copyFile (CalendarMain.appContext, fromFile, targetFile, true);
            return error;
          }
        catch (Exception e)
          { StringHelpers.logFileError (targetFile, new StringBuilder("Unable to download File from Server: "), CalendarMain.appContext, "AutoSync.donwnloadFile()", e);
            return false;
          }
      }
    else
    if (syncMode == 5) // Remote Server
      { error = DialogHelper.downloadFile (DialogHelper.serverUrl+"PimlicalAutoSync/"+folderName+CalendarUtils.toFileName(targetFile.getPath()), targetFile.getPath());

          if (!error)
            StringHelpers.logFileError (targetFile, new StringBuilder("Unable to download File from Server: "), CalendarMain.appContext, "AutoSync.downloadFile()", null);
          return error;
      }

    return false;
  }




  /**
   * Creates one folder, named relative to the sync location, when it does not exist yet.
   * syncAllDatabases2 passes names with a trailing separator, and performAutoSync2 has already
   * created every level of remotePath, so in mode 4 only the last level can be new.
   */
  public static void ensureFolderExists2 (String folderName)
  {
    if (syncMode == 1)
      { return;
      }
    else
    if (syncMode == 2)
      { return;
      }
    else
    if (syncMode == 4) // CloudRail Service
      { String remoteFolder = remotePath+folderName;      
        
        // CloudRail folder paths are given without the trailing separator, so "/Sync/Pim/Docs/" is
        // trimmed to "/Sync/Pim/Docs" before exists and createFolder; CloudRail exceptions are not
        // caught here.
        if (remoteFolder.endsWith (CalendarUtils.pathSeparator))
          remoteFolder = StringHelpers.trimEnd (remoteFolder, 1, 0);
        if (!cloudStorage.exists (remoteFolder))
          cloudStorage.createFolder (remoteFolder);
      }
    else
    if (syncMode == 3) // Synced local folder
      { File localSyncPath = new File (syncFolder+CalendarUtils.pathSeparator+folderName);
        // mkdirs also creates missing parent folders; a failure is only logged, and
        // syncAllDatabases2, which ignores this method's outcome, carries on with the folder.
        if (!localSyncPath.exists())
          if (!localSyncPath.mkdirs())
            CalendarUtils.logError (CalendarMain.appContext,"ensureFolderExists()","Unable to create folder: "+localSyncPath.getParent(),null);
      }
    else
    if (syncMode == 5) // Remote Server
      { String remoteFolder = DialogHelper.serverUrl+"PimlicalAutoSync/"+folderName;          
          
        // createFolder is tried only when folderExists reports false; a failed creation is logged,
        // not returned.
        if (!DialogHelper.folderExists(remoteFolder) && !DialogHelper.createFolder(remoteFolder))
          CalendarUtils.logError (CalendarMain.appContext,"ensureFolderExists()","Unable to create Remote Server folder: "+remoteFolder,null);
      }
  }




  /**
   * Reports whether a file, named relative to the sync location, exists there. In mode 3 a folder
   * with that name reports false because isFile is used, and unsupported modes report false.
   */
  public static boolean fileExists (String filePath)
  { boolean foundFlag;

    if (syncMode == 1)
      throw new NullPointerException();
    else
    if (syncMode == 2)
      { return false;
      }
    else
    if (syncMode == 4) // CloudRail Service
      { String remoteFile = remotePath+filePath;
        // Exceptions from exists propagate; the callers in performAutoSync2 and syncAllDatabases2
        // call this inside their outer try blocks.
        foundFlag = cloudStorage.exists (remoteFile);
        return foundFlag;
      }
    else
    if (syncMode == 3) // Synced local folder
      { File localSyncFile = new File (syncFolder+CalendarUtils.pathSeparator+filePath) ;
        return localSyncFile.isFile();
      }
    else
    if (syncMode == 5) // Remote Server
      {
        return DialogHelper.fileExists (DialogHelper.serverUrl+"PimlicalAutoSync/"+filePath);
      }

    return false;
  }




  /**
   * Returns a file's size in bytes, or 0 for an unsupported mode; in mode 3 File.length also gives
   * 0 for a missing file, so 0 does not tell a missing file from an empty one.
   */
  public static long getFileSize (String filePath)
  { if (syncMode == 1)
      { return 0;
      }
    else
    if (syncMode == 2)
      { return 0;
      }
    else
    if (syncMode == 4) // CloudRail Service
      { String remoteFile = remotePath+filePath;
        // syncAllDatabases2 calls this only for names it has just matched in the server listing.
        CloudMetaData data = cloudStorage.getMetadata (remoteFile);

        return data.getSize();
      }
    else
    if (syncMode == 3) // Synced local folder
      return new File (syncFolder+CalendarUtils.pathSeparator+filePath).length();
    else
    if (syncMode == 5) // Remote Server
      {
        return DialogHelper.getFileSize (DialogHelper.serverUrl+"PimlicalAutoSync/"+filePath);
      }

    return 0;
  }






  /**
   * Returns this device's identifier for lock and preference file names, taken from the
   * AUTO_SYNC_NAME setting after CalendarUtils.makeIdentifier2 normalises it. When the setting is
   * blank, a new name is built from the device model and a suffix, stored in the setting and
   * written to the preference file so later calls reuse it.
   */
  public static String getAutoSyncDeviceName2 (Context context)
  { boolean update = false;
    String result = AppSettings.getString(AppSettings.AUTO_SYNC_NAME);

    if (result.length() > 0)
      result = CalendarUtils.makeIdentifier2 (result);
    // Also reached when a non-empty setting normalises to an empty string.
    if (result.length() == 0)
      { String deviceId = String.format ("", CalendarMain.pimlicalLaunchTime);

        // keep the last 4 characters only
        if (deviceId.length() > 4)
          deviceId = deviceId.substring (deviceId.length()-4);

        // Build.MODEL and the suffix, cut to at most its last four characters, are joined with "_"
        // and normalised the same way as a stored name.
        result = CalendarUtils.makeIdentifier2 (Build.MODEL + "_" + deviceId);
        AppSettings.setString( AppSettings.AUTO_SYNC_NAME, result);
        update = true;
      }
    // The new name is written to the preferences file, updated in the loaded preferences under the
    // "$AutoSyncName" key and then saved; a failure is logged and the name is still returned.
    if (update)
      { try
          { AppSettings.writePreference( context, "AutoSyncName", "String", result, "", AppSettings.dataDirName+AppSettings.getPreferencesName(context));
            AppSettings.updatePreference( context, AppSettings.getPreferencesName(context), "$AutoSyncName", "String", result, "");
            AppSettings.savePreferences( context, true, AppSettings.dataDirName+AppSettings.getPreferencesName(context)+"");
          }
        catch (Exception e)
          { CalendarUtils.logError( context, "getAutoSyncDeviceName()", "Exception Error updating preferences with AutoSyncName", e);
          }
      }
    return result;
  }




  /**
   * Returns a file's last-modified time, with 0 meaning unknown; syncAllDatabases2 divides it by
   * 1000 to get seconds and treats values of 0 or less as having no timestamp.
   */
  public static long getFileModifiedTime (String filePath)
  { if (syncMode == 1)
      throw new NullPointerException();
    else
    if (syncMode == 2)
      { return 0;
      }
    else
    if (syncMode == 4) // CloudRail Service
      { String remoteFile = remotePath + filePath;
        CloudMetaData data = cloudStorage.getMetadata (remoteFile);
        // The metadata may carry no modification time; a null is turned into 0 instead of failing
        // on unboxing.
        Long modifiedAt = data.getModifiedAt();

        return (modifiedAt != null ? modifiedAt : 0);
      }
    else
    if (syncMode == 3) // Synced local folder
      { File localSyncFile = new File (syncFolder+CalendarUtils.pathSeparator+filePath);

        // lastModified returns 0 for a file that does not exist, matching the 0 used elsewhere for
        // an unknown time.
        return(localSyncFile.lastModified());
      }
    else
    if (syncMode == 5) // Remote Server
      {
        return DialogHelper.getModifiedTime (DialogHelper.serverUrl+"PimlicalAutoSync/"+filePath);
      }

    return 0;
  }




  /**
   * Lists the entries of a folder named relative to the sync location, returning null when it
   * cannot be listed or the mode is unsupported. The entries differ per mode: full CloudRail
   * paths, full local paths, or whatever DialogHelper.listFiles returns, so callers reduce each
   * entry to a file name.
   */
  public static String[] listRemoteFiles (String searchString)
  { String[] result;

    if (syncMode == 1)
      {
        return null;
      }
    else
    if (syncMode == 2)
      { return null;
      }
    else
    if (syncMode == 4) // CloudRail Service
      { searchString = remotePath + searchString;

        // remove final path separator if any
        if (searchString.endsWith (CalendarUtils.pathSeparator))
          searchString = StringHelpers.trimEnd (searchString, 1, 0);

        // With a "/" separator, remotePath "/Sync/Pim/" and searchString "Docs/" give
        // "/Sync/Pim/Docs", listed without the trailing separator.
        List<CloudMetaData> cmdList = cloudStorage.getChildren (searchString);

        if (cmdList == null)
          { result = null;
          }
        else
          { result = new String[cmdList.size()];
            for (int  i = 0; i < cmdList.size(); i++)
              { CloudMetaData cmd = cmdList.get(i);
                // getPath gives the entry's full path in the service, such as
                // "/Sync/Pim/Docs/a.txt"; syncAllDatabases2 reduces it to a bare name.
                String fname = cmd.getPath();

                result[i] = fname;
              }
          }
        return result;
      }
    else
    if (syncMode == 3) // Synced local folder
      { File dir = new File (syncFolder+CalendarUtils.pathSeparator+searchString);
        // listFiles returns subfolders as well as files, and null when the path is not a readable
        // folder, which becomes this method's null result.
        File[] files = dir.listFiles();

        if (files == null)
          return null;
        else
          { result = new String[files.length];
            for (int  i = 0; i < files.length; i++)
              { String fname = files[i].getPath();
                result[i] = fname;
              }
          }

        return result;
      }
    else
    if (syncMode == 5) // Remote Server
      {
        // DialogHelper is called with the same two flags that countLockFiles uses for its listing.
        return DialogHelper.listFiles(DialogHelper.serverUrl+"PimlicalAutoSync/"+searchString, true, false);
      }

    return null;
  }




  /**
   * Starts an automatic run: checks the settings, picks syncMode from the AUTO_SYNC_FILE_PATH
   * setting, opens the back end, decides whether the run can be skipped, checks for other devices'
   * locks and, if clear, writes this device's lock and schedules an AutoSyncTask one second later.
   * The successful path returns without calling endAutoSync, leaving the run open for the
   * scheduled task.
   */
  public static void performAutoSync2 (boolean scheduled)
  { File f;
    String name;

    showProgress = scheduled;
    // Android calendar sync is a subscription feature: once expired, the setting is switched off
    // and the method returns before any back-end work and without calling endAutoSync.
    if (AppSettings.getBoolean(AppSettings.SYNC_ANDROID_CALENDARS) && CalendarUtils.subscriptionExpired (CalendarMain.appContext, "Preference to Synchronize Android Calendars to P/D", true))
      { AppSettings.setBoolean( AppSettings.SYNC_ANDROID_CALENDARS, false);
        return;
      }

    // Nothing to synchronize when both the content and the folder settings are blank; the alert
    // appears only when showProgress is set and the main screen exists, and the notification is
    // cleared either way.
    if (AppSettings.getString(AppSettings.AUTO_SYNC_CONTENT).trim().length() == 0 && AppSettings.getString(AppSettings.AUTO_SYNC_FOLDERS).trim().length() == 0)
      { if (showProgress && CalendarMain.mainInstance != null)
          CalendarMain.showAlert (R.drawable.redx, CalendarMain.resources.getString( R.string.SystemProblem), CalendarMain.resources.getString( R.string.autosyncoptions_misconfigured));
        clearAutosyncNotification2 (CalendarMain.appContext);
        return;
      }

    // Read here because showDeferredStatus uses it if a lock defers this run.
    autoSyncDelaySeconds = AppSettings.getInt(AppSettings.AUTO_SYNC_DELAY);
    CalendarMain.resources.getStringArray (R.array.AutoSyncAction);
    // Stored action index plus one: 1 is Synchronize, and syncAllDatabases2 applies the same
    // mapping, with 2 overwriting the server and 3 overwriting local files; only choice 1 goes
    // through the no-change test below.
    int selectedChoice = AppSettings.getInt(AppSettings.AUTO_SYNC_ACTION) + 1;
    syncFolder = AppSettings.getString(AppSettings.AUTO_SYNC_FILE_PATH);

    // Strip leading and trailing path separators
    try { while (syncFolder.startsWith(CalendarUtils.pathSeparator) || syncFolder.startsWith("/")) syncFolder = syncFolder.substring (1);
          // For example "/cloudrail/dropbox/Sync/" becomes "cloudrail/dropbox/Sync"; an exception
          // here is ignored and the value is used as it stands.
          while (syncFolder.endsWith(CalendarUtils.pathSeparator) || syncFolder.endsWith("/")) syncFolder = syncFolder.substring (0,syncFolder.length()-1); } catch (Exception e) {}
    // Set before any lock handling, since countLockFiles, createLockFile and the cleanup at the
    // end all build names from it.
    lockBaseName = getAutoSyncDeviceName2 (CalendarMain.appContext);

    try
      {
        // A folder setting beginning with these service names is refused with a configuration
        // alert and the run ends as an error; in the shown code cloud services are reached only
        // through the "cloudrail/" form.
        if (syncFolder.toLowerCase().startsWith("dropbox/"))
          { CalendarMain.showAlert (R.drawable.redx, CalendarMain.resources.getString( R.string.PreferenceIssue), CalendarMain.resources.getString( R.string.dropbox_configuration_error));
            endAutoSync(true);
            return;
          }
        if (syncFolder.toLowerCase().startsWith("googledrive"))
          { CalendarMain.showAlert (R.drawable.redx, CalendarMain.resources.getString( R.string.PreferenceIssue), CalendarMain.resources.getString( R.string.googledrive_configuration_error));
            endAutoSync(true);
            return;
          }
        if (syncFolder.toLowerCase().startsWith("cloudrail/"))
          { syncMode = 4; // CloudRail Service
            // serviceName gets a non-null value before parsing, so if a substring call below
            // throws, the check after the catch still runs and ends the run instead of failing on
            // null.
            String serviceName = null;
            try { serviceName = "";
                  // Ten is the length of "cloudrail/", so the text after it is taken:
                  // "cloudrail/dropbox/Sync/Pim" gives path "dropbox/Sync/Pim", serviceName
                  // "dropbox" and remotePath "/Sync/Pim", which then gains a trailing "/". A path
                  // with no "/" after the service name makes indexOf return -1 and substring
                  // throw, leaving serviceName blank.
                  String path = syncFolder.substring (syncFolder.toLowerCase().indexOf("cloudrail/")+10);
                  serviceName = path.substring (0,path.indexOf("/"));
                  remotePath = path.substring (path.indexOf("/")); // keep leading path separator
                  if (!remotePath.endsWith("/")) remotePath += "/";
                }
            catch (Exception e) { }
            // A blank service name, from a missing or malformed path, ends the run as an error
            // after logging.
            if (serviceName.length() == 0 || remotePath.length() == 0)
              { CalendarUtils.logError (CalendarMain.appContext,"performAutoSync()","AutoSync skipped: Initialization Failed due to wrong syntax in preference: AutoSyncFilePath",null);
                endAutoSync(true);
                return;
              }

            // A service object is built only when there is no login state or no current service;
            // otherwise the existing cloudStorage and its session carry over from the previous
            // run. Several names build a service but also warn that it is not yet supported, and
            // the run still goes on with it.
            if (loginString == null || cloudStorage == null)
              { if (serviceName.equalsIgnoreCase("box"))
                  { boxService.set (new Box (CalendarMain.appContext, "[Client ID]", "[Client Secret]"));
                    cloudStorage = (CloudStorage)boxService.get();
                    CalendarMain.showAlert (R.drawable.warningicon, CalendarMain.resources.getString( R.string.PreferenceIssue), CalendarUtils.capitalizeWords (serviceName)+" "+CalendarMain.resources.getString( R.string.cloud_server_not_yet_supported));
                  }
                else
                if (serviceName.equalsIgnoreCase("dropbox"))
                  { dropboxService.set (new Dropbox (CalendarMain.appContext, BackupManager.toggleCaseMask(""),  BackupManager.toggleCaseMask("")));
                    cloudStorage = (CloudStorage)dropboxService.get();
                  }
                else
                if (serviceName.equalsIgnoreCase("egnyte"))
                  { egnyteService.set (new Egnyte (CalendarMain.appContext, "[Domain]", "[Client ID]", "[Client Secret]"));
                    cloudStorage = (CloudStorage)egnyteService.get();
                    CalendarMain.showAlert (R.drawable.warningicon, CalendarMain.resources.getString( R.string.PreferenceIssue), CalendarUtils.capitalizeWords (serviceName)+" "+CalendarMain.resources.getString( R.string.cloud_server_not_yet_supported));
                  }
                else
                if (serviceName.equalsIgnoreCase("googledrive"))
                  { googleDriveService.set (new GoogleDrive (CalendarMain.appContext, "[Client ID]", "", "", ""));
                    ((GoogleDrive)googleDriveService.get()).useAdvancedAuthentication();
                    cloudStorage = (CloudStorage)googleDriveService.get();
                    CalendarMain.showAlert (R.drawable.warningicon, CalendarMain.resources.getString ( R.string.PreferenceIssue), CalendarUtils.capitalizeWords (serviceName)+" "+CalendarMain.resources.getString( R.string.cloud_server_not_yet_supported));
                  }
                else
                if (serviceName.equalsIgnoreCase("onedrive"))
                  { oneDriveService.set (new OneDrive (CalendarMain.appContext, "[Client ID]", "[Client Secret]"));
                    cloudStorage = (CloudStorage)oneDriveService.get();
                    CalendarMain.showAlert (R.drawable.warningicon, CalendarMain.resources.getString( R.string.PreferenceIssue), CalendarUtils.capitalizeWords (serviceName)+" "+CalendarMain.resources.getString( R.string.cloud_server_not_yet_supported));
                    CalendarMain.showAlert (R.drawable.warningicon, CalendarMain.resources.getString( R.string.PreferenceIssue), CalendarUtils.capitalizeWords (serviceName)+" "+CalendarMain.resources.getString( R.string.cloud_server_not_yet_supported));
                  }
                else
                if (serviceName.equalsIgnoreCase("onedrivebusiness"))
                  { oneDriveBusinessService.set (new OneDriveBusiness (CalendarMain.appContext, "[Client ID]", "[Client Secret]"));
                    cloudStorage = (CloudStorage)oneDriveBusinessService.get();
                  }
                else
                  { CalendarUtils.logError (CalendarMain.appContext,"performAutoSync()","AutoSync skipped: Initialization Failed due to unknown CloudRail Service in AutoSyncFilePath",null);
                    // An unrecognised service name ends the run as an error; cloudStorage keeps
                    // whatever service it held before.
                    endAutoSync(true);
                    return;
                  }
              }

            CloudRail.setAppKey ("" + "");

            // On the first run after start the login state comes from the CLOUDRAIL_LOGIN_STRING
            // setting, passed through BackupManager.toggleCaseMask, the same call applied when the
            // state is saved below.
            if (loginString == null || loginString.length() == 0)
              { loginString = BackupManager.toggleCaseMask (AppSettings.getString(AppSettings.CLOUDRAIL_LOGIN_STRING));
                CalendarUtils.logWithUpdateTriggers (CalendarMain.appContext,"Retrieving CloudRail Service Login String from saved Preference");
              }

            // Saved state is restored with loadAsString and checked with login; if either throws,
            // the state is discarded and the service logged out, so the interactive login below
            // runs instead. The forced-login setting skips the restore entirely.
            if (!AppSettings.getBoolean(AppSettings.CLOUDRAIL_FORCE_LOGIN) && loginString != null && loginString.length() > 0)
              { CalendarUtils.logWithUpdateTriggers (CalendarMain.appContext,"Logging in with saved CloudRail Service Login String");
                try
                  { cloudStorage.loadAsString (loginString);
                    cloudStorage.login();
                   }
                catch (Exception e)
                  { CalendarUtils.logWithUpdateTriggers (CalendarMain.appContext,"CloudRail Login String Rejected, invoking manual login");
                    loginString = null;

                    try
                      { cloudStorage.logout();
                      }
                    catch (Exception ee) {}
                  }
              }
            else
              { // force a manual login
                loginString = null;
                try
                  { cloudStorage.logout();
                  }
                catch (Exception e) {}
              }

            // Reached with no usable state: login runs, then the new state is read with
            // saveAsString; a failure alerts the user, is logged and ends the run as an error.
            if (loginString == null || loginString.length() == 0)
              { CalendarUtils.logWithUpdateTriggers (CalendarMain.appContext,"No CloudRail Service Login String available, invoking Log in to CloudRail");
                try
                  { cloudStorage.login();
                    loginString = cloudStorage.saveAsString();
                  }
                catch (Exception e)
                  { CalendarUtils.logError (CalendarMain.appContext,"performAutoSync()","CloudRail Login Failed",e);
                    CalendarUtils.logWithUpdateTriggers (CalendarMain.appContext,"CloudRail Login Failed for Unknown Reason, try AutoSync Again (Exiting now)");
                    CalendarMain.showAlert (R.drawable.redx, CalendarMain.resources.getString( R.string.SystemProblem), CalendarMain.resources.getString( R.string.cloudrail_login_failed));
                    endAutoSync( true);
                    return;
                  }

                // The new state is stored in the in-memory setting, the preferences file and the
                // loaded preference entry, each time passed through toggleCaseMask, and the
                // preferences are then saved.
                AppSettings.setString( AppSettings.CLOUDRAIL_LOGIN_STRING, BackupManager.toggleCaseMask (loginString));
                AppSettings.writePreference( CalendarMain.appContext, "CloudRailServiceLoginString", "String", BackupManager.toggleCaseMask (loginString), "", CalendarUtils.getDataDirectory()+AppSettings.getPreferencesName(CalendarMain.appContext));
                AppSettings.updatePreference( CalendarMain.appContext, AppSettings.getPreferencesName(CalendarMain.appContext), "$CloudRailServiceLoginString", "String", BackupManager.toggleCaseMask (loginString), "");
                AppSettings.savePreferences( CalendarMain.appContext, true, CalendarUtils.getDataDirectory()+AppSettings.getPreferencesName(CalendarMain.appContext)+"");
              }

            // Create each level of the remote folder path if missing
            String[] folders = remotePath.substring(1,remotePath.length()-1).split ("/",-1);
            // Creates each level of remotePath in turn: "/Sync/Pim/" is cut to "Sync/Pim", split
            // into "Sync" and "Pim", and checked as "/Sync" then "/Sync/Pim". The -1 limit keeps
            // empty parts, so "/a//b/" yields "/a", "/a/" and "/a//b".
            for( int j = 0; j < folders.length; j++ )
              {
                String subPath = "";
                for( int k = 0; k <= j; k++ )
                  subPath += "/"+folders[k];
                if( !cloudStorage.exists( subPath ) )
                  { CalendarUtils.logWithUpdateTriggers( CalendarMain.appContext, "CloudRail Folder for Pimlical, does not exist, so creating folder: " + subPath );
                    cloudStorage.createFolder( subPath );
                  }
              }
          }
        else
        if (syncFolder.toLowerCase().startsWith("remoteserver"))
          { String userPass = syncFolder.contains(",") ? syncFolder.substring (syncFolder.indexOf(",")+1) : "";
            // Everything after the first comma of the setting is handed to DialogHelper.connect,
            // and an empty value when there is no comma; a non-empty return is an error text shown
            // to the user before the run ends as an error.
            String s = DialogHelper.connect (CalendarMain.appContext, userPass, true);
            if (s.length() > 0)
              { CalendarMain.showAlert (R.drawable.redx, CalendarMain.resources.getString( R.string.SystemProblem), s);
                endAutoSync(true);
                return;
              }
            // The connection is verified before any file work; a failed check ends the run as an
            // error.
            if (!DialogHelper.verifyConnection (CalendarMain.appContext, false))
              { CalendarMain.showAlert (R.drawable.redx, CalendarMain.resources.getString( R.string.SystemProblem), s);
                endAutoSync(true);
                return;
              }

            String remoteFolder = DialogHelper.serverUrl+"PimlicalAutoSync/";
            // The server's fixed sync folder is created when missing; if that fails the user is
            // alerted and the method returns here.
            if (!DialogHelper.folderExists(remoteFolder) && !DialogHelper.createFolder(remoteFolder))
              { CalendarMain.showAlert (R.drawable.redx, CalendarMain.resources.getString( R.string.SystemProblem), CalendarMain.resources.getString( R.string.autosync_directory_create_failed));
                return;
              }
            // syncMode becomes 5 only after the connection and folder checks succeed; any other
            // setting falls to mode 3 below, a path to a local folder.
            syncMode = 5; // Remote Server
          }
        else
          syncMode = 3; // Synced local folder

        // The content setting is searched case-insensitively for six words, each setting one
        // CalendarUtils flag that syncAllDatabases2 reads later: "calendar" sets
        // acceptLocalRecords, "tasks" acceptSecondaryRecords, "contacts" initialized2, "memos"
        // auditEnabled, "preferences" prefsEnabled and "folders" foldersEnabled. For
        // "Calendar,Memos" only acceptLocalRecords and auditEnabled are true.
        int contentPrefIndex = AppSettings.AUTO_SYNC_CONTENT;
        CalendarUtils.acceptLocalRecords = AppSettings.getString(contentPrefIndex).toLowerCase().contains("calendar");
        CalendarUtils.acceptSecondaryRecords = AppSettings.getString(contentPrefIndex).toLowerCase().contains("tasks");
        CalendarUtils.initialized2 = AppSettings.getString(contentPrefIndex).toLowerCase().contains("contacts");
        CalendarUtils.auditEnabled = AppSettings.getString(contentPrefIndex).toLowerCase().contains("memos");
        CalendarUtils.prefsEnabled = AppSettings.getString(contentPrefIndex).toLowerCase().contains("preferences");
        CalendarUtils.foldersEnabled = AppSettings.getString(contentPrefIndex).toLowerCase().contains("folders");

        // Local records for enabled content are loaded, and the contacts and memos data files
        // backed up through CalendarUtils.backupFiles, before the server is consulted.
        if (CalendarUtils.acceptLocalRecords || CalendarUtils.acceptSecondaryRecords) CalendarUtils.reloadRecords( false );
        if (CalendarUtils.initialized2)
          { ContactsActivity.readLocalContactsFile(CalendarMain.appContext);
            name = AppSettings.dataDirName + "PimlicalContacts" + CalendarUtils.pathSeparator + "Contacts.dat";
            CalendarUtils.backupFiles (CalendarMain.appContext, name, true);
          }
        if (CalendarUtils.auditEnabled)
          { MemoActivity.readLocalMemosFile(CalendarMain.appContext);
            name = AppSettings.dataDirName + "PimlicalMemos" + CalendarUtils.pathSeparator + "Memos.dat";
            CalendarUtils.backupFiles (CalendarMain.appContext, name, true);
          }

        // Allowed clock difference in seconds; here it is multiplied by 1000 to match millisecond
        // times, while syncAllDatabases2 compares it with times already divided by 1000.
        int int_AutoSyncTimeSkew = AppSettings.getInt(AppSettings.AUTO_SYNC_TIME_SKEW);
        name = "PimlicalAutoSync.log";
        // The no-change test compares the modification time of this shared log file on the server.
        // When the file is missing there it is created locally if needed and uploaded, and the run
        // goes straight on to the lock check.
        if (!fileExists (name))
          {  f = new File( AppSettings.dataDirName + name);
             if (!f.isFile()) CalendarUtils.logToDataFile (CalendarMain.appContext, "", name);
             uploadFile (f, "");
          }
        else
        if (selectedChoice == 1) // AutoSyncAction=Synchronize
          { long serverLogTime = getFileModifiedTime(name)-(1000*int_AutoSyncTimeSkew);
            // The value cached under 24 with 0L as the default; syncAllDatabases2 stores its
            // completion time in savedObjects[24].
            long lastSyncTime = (Long)CalendarUtils.cacheObject( 24, 0L);

            // The run may be skipped only when preferences and folders are excluded, both times
            // are known and the server log is not newer than the last sync; each enabled database
            // is then checked for local changes, and any one of them lets the run proceed.
            if (!CalendarUtils.prefsEnabled && !CalendarUtils.foldersEnabled && serverLogTime > 0 && lastSyncTime > 0 && serverLogTime <= lastSyncTime)
              { boolean reloadFlag = false;

                if( CalendarUtils.acceptLocalRecords || CalendarUtils.acceptSecondaryRecords )
                  { String calendarPath = AppSettings.dataDirName+"PimlicalCalendars" + CalendarUtils.pathSeparator + AppSettings.getString( AppSettings.CALENDAR_FILE_NAME );
                    f = new File( calendarPath );
                    File check = new File( AppSettings.replaceSuffix( calendarPath, "", "_updates.dat" ) );

                    // The calendar counts as unchanged only when its file exists, was modified no
                    // later than 2 s after the last sync, has no "_updates.dat" companion and is
                    // not 12 bytes long; anything else sets reloadFlag.
                    reloadFlag = !(f.isFile() && f.lastModified() < lastSyncTime + 2000 && !check.isFile() && f.length() != 12);
                    if (reloadFlag) CalendarUtils.logWithUpdateTriggers( CalendarMain.appContext, "AutoSync will proceed because local calendar was modified (or empty)" );
                  }
                if (!reloadFlag && CalendarUtils.initialized2)
                  { f = new File( AppSettings.dataDirName + "PimlicalContacts" + CalendarUtils.pathSeparator + "Contacts.dat" );
                    File check = new File( AppSettings.dataDirName + "PimlicalContacts" + CalendarUtils.pathSeparator + "Contacts_updates.dat" );

                    // Contacts count as changed when an updates file exists, the data file is
                    // missing or 12 bytes long, or it was modified after the last sync, with no 2
                    // s allowance unlike the calendar test; memos use the same test below.
                    reloadFlag = check.isFile() || !f.isFile() || f.length() == 12 || f.lastModified() > lastSyncTime;
                    if (reloadFlag) CalendarUtils.logWithUpdateTriggers( CalendarMain.appContext, "AutoSync will proceed because Contacts Database was modified (or empty)" );
                  }
                if (!reloadFlag && CalendarUtils.auditEnabled)
                  { f = new File( AppSettings.dataDirName + "PimlicalMemos" + CalendarUtils.pathSeparator + "Memos.dat" );
                    File check = new File( AppSettings.dataDirName + "PimlicalMemos" + CalendarUtils.pathSeparator + "Memos_updates.dat" );

                    reloadFlag = check.isFile() || !f.isFile() || f.length() == 12 || f.lastModified() > lastSyncTime;
                    if (reloadFlag) CalendarUtils.logWithUpdateTriggers( CalendarMain.appContext, "AutoSync will proceed because Memos Database was modified (or empty)" );
                  }
                // Nothing changed on either side: the run ends without error, and a message is
                // shown when showProgress is set or notifications are on.
                if (!reloadFlag)
                  { CalendarUtils.logWithUpdateTriggers (CalendarMain.appContext,"AutoSync skipped because there was No Change on the Server and No Change on this Platform");
                    if (showProgress || AppSettings.getBoolean(AppSettings.AUTO_SYNC_NOTIFY))
                      CalendarMain.mainInstance.postMessage (CalendarMain.resources.getString (R.string.autosync_skipped_on_no_change));
                    endAutoSync(false);
                    return;
                  }
              }
            else
              { DateType serverLogDat  = DateType.fromSeconds( serverLogTime / 1000 );
                DateType lastSyncDat   = DateType.fromSeconds( lastSyncTime  / 1000 );
                CalendarUtils.logWithUpdateTriggers( CalendarMain.appContext, "AutoSync will proceed either because prefs and folders are being synced, or because the Server was updated (" + serverLogDat.toDisplayString() +
                                                                                                        ") prior to the last AutoSync from this Platform (" + lastSyncDat.toDisplayString() + ")" );
              }
          }

        CalendarUtils.logWithUpdateTriggers (CalendarMain.appContext,"AutoSync now proceeding to check lock files");
        // The three flags are raised before lock handling, so they are cleared by endAutoSync or
        // by syncAllDatabases2, depending on how the run ends.
        syncCalendars = CalendarUtils.acceptLocalRecords || CalendarUtils.acceptSecondaryRecords;
        syncContacts = CalendarUtils.initialized2;
        syncMemos = CalendarUtils.auditEnabled;
        //**********************************************************************
        // Check for Lock Files on Server
        //**********************************************************************

        int lockFileCount = countLockFiles (lockBaseName);

        // countLockFiles ran with this device's name exempt, so any count above 0 means a lock
        // file whose name does not contain it. This device's own lock, if still on the server, is
        // then removed, the run is deferred through showDeferredStatus or reported in an alert
        // listing lockFileNames, and it ends without error.
        if (lockFileCount > 0)
          { //**********************************************************************
            // Delete this device's Lock File
            //**********************************************************************

            name = lockBaseName + ".lock";
            if (fileExists( name))
              deleteFileOnServer (name, false);

            if (!showProgress)
              { String msg = CalendarMain.resources.getString( R.string.lockfilepresent);
                showDeferredStatus (msg, true);
              }
            else
              CalendarMain.showAlert (R.drawable.infoicon, CalendarMain.resources.getString( R.string.sync_progress), CalendarMain.resources.getString( R.string.dropbox_busy_syncing)+lockFileNames);
            endAutoSync(false);
            return;
          }

        // With no foreign locks, this device's lock is written unless present, and the sync is
        // handed to an AutoSyncTask on a new Timer one second later; returning here skips
        // endAutoSync, so the run stays open.
        if (!fileExists (lockBaseName+".lock")) createLockFile();
        new Timer().schedule (new AutoSyncTask(), 1000/*millisecond delay*/);
        return;
      }
    catch (Exception e)
      { CalendarMain.showAlert (R.drawable.redx, CalendarMain.resources.getString( R.string.SystemProblem), CalendarMain.resources.getString( R.string.UnknownHostException)+AppSettings.messageSeparator+e);
        // Any exception during setup is shown and logged here, and the code below then ends the
        // run.
        CalendarUtils.logError (CalendarMain.appContext,"performAutoSync()","Exception error",e);
      }

    // Reached only from the catch above, since every path through the try returns: the run is
    // ended, this device's lock removed, and when showProgress is false the next-interval message
    // is issued through showDeferredStatus with the stored time reset to now.
    endAutoSync(false);
    clearAutosyncNotification2 (CalendarMain.appContext);
    try
      { name = lockBaseName+".lock";
        deleteFileOnServer (name, false);
      }
    catch (Exception e) {}
    if (!showProgress) showDeferredStatus (CalendarMain.resources.getString( R.string.afterAutoSyncError), false);
  }




  /**
   * Renames a file named relative to the sync location. In mode 4 an existing target is deleted
   * first and CloudRail exceptions reach the caller; the results of renameTo in mode 3 and
   * DialogHelper.renameFile in mode 5 are not passed on.
   */
  public static void renameFile (String oldFile, String newFile)
  { if (syncMode == 1)
      { new File (oldFile);
        new File (newFile);
        throw new NullPointerException();
      }
    else
    if (syncMode == 2)
      { }
    else
    if (syncMode == 4) // CloudRail Service
      { oldFile = remotePath + oldFile;
        newFile = remotePath + newFile;
        if (cloudStorage.exists(newFile))
          cloudStorage.delete (newFile);
        cloudStorage.move (oldFile, newFile);
      }
    else
    if (syncMode == 3) // Synced local folder
      { File tmpFile1 = new File (syncFolder+CalendarUtils.pathSeparator+oldFile);
        File tmpFile2 = new File (syncFolder+CalendarUtils.pathSeparator+newFile);

        tmpFile1.renameTo (tmpFile2);
      }
    else
    if (syncMode == 5) // Remote Server
      { String tmpFile1 = DialogHelper.serverUrl+"PimlicalAutoSync/"+oldFile;
        String tmpFile2 = DialogHelper.serverUrl+"PimlicalAutoSync/"+newFile;
        DialogHelper.renameFile (tmpFile1, tmpFile2);
      }
  }




  /**
   * Resets the sync setup: derives syncMode from the raw AUTO_SYNC_FILE_PATH setting, clears the
   * back end's session or server details, clears the running flag and notification and drops the
   * three sync flags. Returns false when BackgroundTask(0) was started in CloudRail mode and true
   * otherwise.
   */
  public static Boolean initSyncMode (boolean manual)
  { boolean result = true;

    syncFolder = AppSettings.getString(AppSettings.AUTO_SYNC_FILE_PATH);
    // Unlike performAutoSync2, leading separators are not stripped here, so a setting such as
    // "/cloudrail/..." is classed as mode 3 by this method.
    if( syncFolder.toLowerCase().startsWith( "cloudrail/" ) )
      { syncMode = 4; // CloudRail Service
      }
    else
    if (syncFolder.toLowerCase().startsWith("remoteserver"))
      { syncMode = 5; // Remote Server
      }
    else
      syncMode = 3; // Synced local folder

    manualSync = manual;

    try
      {
        if (syncMode == 1)
          { CalendarUtils.savedObjects[ 22 ] = "";
            CalendarUtils.writeSystemPreferences (CalendarMain.appContext);
            CalendarMain.mainInstance.postMessage (CalendarMain.resources.getString( R.string.authentication_reset));
          }
        else
        if (syncMode == 2)
          { }
        else
        if (syncMode == 4) // CloudRail Service
          { if (handler == null) handler = new Handler();
            new BackgroundTask( 0 ).start();
            result = false;
          }
        else
        if (syncMode == 3) // Synced local folder
          { }
        else
        if (syncMode == 5) // Remote Server
          { DialogHelper.serverLogin = "";
            // Remote server mode clears DialogHelper's stored login and server address.
            DialogHelper.serverUrl = "";
          }
      }
    catch (Exception e)
      { }

    // These resets run even when the branch above threw, because its exception is swallowed.
    CalendarUtils.autoSyncRunning = false;
    clearAutosyncNotification2 (CalendarMain.appContext);
    // In CloudRail mode the service object is dropped and the saved login setting emptied and
    // saved, so performAutoSync2 builds a new service on its next run; the in-memory loginString
    // is not touched here.
    if (syncMode == 4)
      { cloudStorage = null;
        AppSettings.setString( AppSettings.CLOUDRAIL_LOGIN_STRING, "");
        AppSettings.savePreferences( CalendarMain.appContext, true, AppSettings.dataDirName+AppSettings.getPreferencesName(CalendarMain.appContext)+"");
      }
  
    syncCalendars = syncContacts = syncMemos = false;
    return result;
  }




  /**
   * Returns the path of the calendar copy used for synchronization, in a calendar folder under the
   * data folder's "Android" subfolder, creating that folder if needed. The file name is
   * CalendarUtils.cText, which syncAllDatabases2 sets from the CALENDAR_FILE_NAME setting just
   * before calling this, so an earlier call gets whatever name cText last held.
   */
  public static File getCalendarFile()
  { String path = AppSettings.dataDirName+ "Android"+ CalendarUtils.pathSeparator+ "PimlicalCalendars"+ CalendarUtils.pathSeparator;
    File localSyncPath = new File( path );

    // A failure to create the folder is only logged; the File is still returned.
    if (!localSyncPath.exists())
      if (!localSyncPath.mkdirs()) CalendarUtils.logError (CalendarMain.appContext,"setupPathToServerCalendar()","Unable to create folder: "+path,null);

    path += CalendarUtils.cText + "";

    File bigCalFile = new File (path);
    
    return bigCalFile;
  }




  /**
   * Performs the synchronization after performAutoSync2 has set the mode and content flags:
   * calendar, contacts and memos each download the server copy, merge it, keep the old server copy
   * as a backup and upload the result. Preference files are then uploaded under a device prefix,
   * and custom folders are synchronized or overwritten file by file. CalendarMain.pendingRedraw2
   * is tested before each phase, and when set the run ends with the SyncAborted message.
   */
  public static void syncAllDatabases2()
  { try
      {
        CalendarUtils.currentFolderPath = "autosync";

        String calColor;
        int calendarSubString;

        // The action setting plus one is stored in CalendarUtils.autoSyncAction and drives every
        // phase: 1 selects the synchronizing messages, and for folders 2 overwrites the server and
        // 3 overwrites local files.
        if( (CalendarUtils.autoSyncAction = AppSettings.getInt( AppSettings.AUTO_SYNC_ACTION ) + 1) == 1 )
          calendarSubString = R.string.autosync_syncing_calendar;
        else
          calendarSubString = R.string.autosync_overwriting_calendar;
        CalendarMain.mainInstance.postTextAction( CalendarMain.resources.getString( calendarSubString ) );

        // Category filters, calendar name and log verbosity are copied into CalendarUtils fields
        // before the sync log starts; cText must be set before getCalendarFile below builds its
        // path from it.
        CalendarUtils.categoryChecked = CategoryTable.namesToFlags( AppSettings.getString( AppSettings.AUTO_SYNC_CATEGORIES ) );
        CalendarUtils.secondaryCategoryFlags = CategoryTable.namesToFlags( AppSettings.getString( AppSettings.AUTO_SYNC_SECONDARY_CATEGORIES ) );
        CalendarUtils.cText = AppSettings.getString( AppSettings.CALENDAR_FILE_NAME );
        CalendarUtils.busyFlag2 = AppSettings.getBoolean( AppSettings.TERSE_SYNC_LOG );
        CalendarUtils.startSyncLog();
        int int_AutoSyncTimeSkew = AppSettings.getInt( AppSettings.AUTO_SYNC_TIME_SKEW );
        File f = getCalendarFile();

        // The calendar phase runs when calendar or tasks content is enabled.
        if( (CalendarUtils.acceptLocalRecords || CalendarUtils.acceptSecondaryRecords) && !CalendarMain.pendingRedraw2 )
          {
            // A server copy replaces the local sync file; a failed download ends the run without
            // error, skipping every later phase.
            if( fileExists(CalendarUtils.toStorageKey(f)) )
              { calColor = CalendarMain.resources.getString( R.string.autosync_downloading_calendar);
                if( showProgress || CalendarMain.preferencesLoaded )
                  CalendarMain.mainInstance.postMessage( calColor );
                logSyncStatus( "Calendar File Exists on Server");
                CalendarUtils.logWithUpdateTriggers (CalendarMain.appContext,calColor);
                if( !downloadFile (f))
                  { calColor = "Calendar "+ CalendarMain.resources.getString( R.string.autosync_download_failed);
                    CalendarMain.mainInstance.postMessage( calColor );
                    CalendarUtils.logWithUpdateTriggers (CalendarMain.appContext,calColor);
                    endAutoSync(false);
                    return;
                  }

                // Remove the local updates file of the calendar
                String path = f.getPath();
                // For "…/Work.dat" the companion "…/Work_updates.dat" is removed, the base name
                // taken up to the last ".".
                File updatesFile = new File (path.substring (0,path.lastIndexOf(".")) + "_updates.dat");
                if (updatesFile.exists())
                  updatesFile.delete();
              }
            else
              { f.delete();
                // With no server copy the local sync file is deleted, so the read below does not
                // pick up an earlier download.
                String s = "Calendar file not found on server: "+f.getPath();
                logSyncStatus( s);
                CalendarUtils.logWithUpdateTriggers (CalendarMain.appContext,s);
              }

            calColor = CalendarMain.resources.getString( calendarSubString );
            if (showProgress || CalendarMain.preferencesLoaded)
              CalendarMain.mainInstance.postMessage( calColor );
            CalendarUtils.logWithUpdateTriggers (CalendarMain.appContext,calColor);
            // readCalendarFile returns an error text; anything non-empty is logged and ends the
            // run.
            String s = CalendarUtils.readCalendarFile (f);
            if (s.length() > 0)
              { CalendarUtils.logError (CalendarMain.appContext,"syncAllDatabases()","Sync Calendar not read: "+s,null);
                endAutoSync(false);
                return;
              }
            if( !CalendarMain.pendingRedraw2 )
              { CalendarUtils.synchronizeCalendar (f);
                CalendarUtils.runSync( CalendarMain.appContext, false );

                if( CalendarUtils.categoryMatches )
                  { calColor = CalendarMain.resources.getString( R.string.autosync_calendar_sync_complete);
                    if( showProgress || CalendarMain.preferencesLoaded )
                      CalendarMain.mainInstance.postMessage( calColor );
                    CalendarUtils.logWithUpdateTriggers (CalendarMain.appContext,calColor);

                    // Rename Server file to its backup name
                    File newName = new File (AppSettings.getBackupName( f.getPath(), "", "" ));
                    // Upload with rollback: the server copy is first renamed to its backup name,
                    // after any older backup is deleted, then the merged file is uploaded. If the
                    // upload fails, whatever now has the main name on the server is deleted and
                    // the backup renamed back, so the server keeps the previous copy.
                    if( fileExists(CalendarUtils.toStorageKey(f)) )
                      { if( fileExists(CalendarUtils.toStorageKey(newName)) )
                          deleteFileOnServer (CalendarUtils.toStorageKey(newName) , false);
                        renameFile( CalendarUtils.toStorageKey( f ), CalendarUtils.toStorageKey( newName ) );
                      }

                    // Skipped when the merge left no local file, in which case the server holds
                    // only the renamed backup.
                    if( f.isFile() && !uploadFile (f, ""))
                      { calColor = "Upload of Calendar Failed, auto-restoring from backup";
                        CalendarUtils.logWriter.write( "\n"+calColor );
                        CalendarUtils.logWithUpdateTriggers (CalendarMain.appContext,calColor);

                        // Restore the backup on the Server
                        if (fileExists(CalendarUtils.toStorageKey(f)))
                          deleteFileOnServer (CalendarUtils.toStorageKey(f),true);
                        renameFile( CalendarUtils.toStorageKey(newName), CalendarUtils.toStorageKey(f) );
                      }
                  }
                // runSync is repeated when the first pass left CalendarUtils.dirty set.
                if( CalendarUtils.dirty )
                  CalendarUtils.runSync( CalendarMain.appContext, false );
              }
          }
        // Cleared even when the calendar phase was skipped.
        syncCalendars = false;

        int contactsSubString;
        if( CalendarUtils.autoSyncAction == 1 )
          contactsSubString = R.string.autosync_syncing_contacts;
        else
          contactsSubString = R.string.autosync_overwriting_contacts;
        CalendarMain.mainInstance.postTextAction( CalendarMain.resources.getString( contactsSubString ) );
        if( CalendarUtils.initialized2 && !CalendarMain.pendingRedraw2 )
          { File contactsFile = CalendarUtils.getContactsFile( f);
            // Same download, merge and upload-with-rollback sequence as the calendar, for the
            // contacts file derived from the calendar file; CalendarUtils.closing gates the
            // upload, and a missing server copy deletes the local file instead.
            if( fileExists (CalendarUtils.toStorageKey (contactsFile)) )
              { calColor = CalendarMain.resources.getString( R.string.autosync_downloading_contacts);
                if (showProgress || CalendarMain.preferencesLoaded)
                  CalendarMain.mainInstance.postMessage( calColor );
                CalendarUtils.logWithUpdateTriggers (CalendarMain.appContext,calColor);
                if( !downloadFile (contactsFile))
                  { calColor = "Contacts "+ CalendarMain.resources.getString( R.string.autosync_download_failed);
                    CalendarMain.mainInstance.postMessage( calColor );
                    CalendarUtils.logWithUpdateTriggers (CalendarMain.appContext,calColor);
                    endAutoSync(false);
                    return;
                  }
              }
            else contactsFile.delete();

            calColor = CalendarMain.resources.getString( contactsSubString );
            if (showProgress || CalendarMain.preferencesLoaded)
              CalendarMain.mainInstance.postMessage( calColor );
            CalendarUtils.logWithUpdateTriggers (CalendarMain.appContext,calColor);

            if( !CalendarMain.pendingRedraw2 )
              { CalendarUtils.synchronizeContacts (f);
                if( CalendarUtils.closing )
                  { calColor = CalendarMain.resources.getString( R.string.autosync_contacts_complete);
                    if( showProgress || CalendarMain.preferencesLoaded )
                      CalendarMain.mainInstance.postMessage( calColor );
                    CalendarUtils.logWithUpdateTriggers (CalendarMain.appContext,calColor);

                    // Rename Server file to its backup name
                    File newName = new File( AppSettings.getBackupName( contactsFile.getPath(), "", "" ));
                    if( fileExists(CalendarUtils.toStorageKey(contactsFile)) )
                      { if( fileExists(CalendarUtils.toStorageKey(newName)) )
                          deleteFileOnServer (CalendarUtils.toStorageKey(newName), true);
                        renameFile( CalendarUtils.toStorageKey( contactsFile ), CalendarUtils.toStorageKey( newName ) );
                      }

                    if( contactsFile.isFile() && !uploadFile (contactsFile, ""))
                      { calColor = "Upload of Contacts Failed, auto-restoring from backup";
                        CalendarUtils.logWriter.write( "\n"+calColor );
                        CalendarUtils.logWithUpdateTriggers (CalendarMain.appContext,calColor);
                        // Restore the backup on the Server
                        if( fileExists(CalendarUtils.toStorageKey(contactsFile)) )
                          deleteFileOnServer (CalendarUtils.toStorageKey(contactsFile),  true);
                        renameFile( CalendarUtils.toStorageKey( newName ), CalendarUtils.toStorageKey( contactsFile ) );
                      }
                  }
              }
          }
        syncContacts = false;

        int memosSubString;
        if( CalendarUtils.autoSyncAction == 1 )
          memosSubString = R.string.autosync_syncing_memos;
        else
          memosSubString = R.string.autosync_overwriting_memos;
        CalendarMain.mainInstance.postTextAction( CalendarMain.resources.getString( memosSubString ) );

        if( CalendarUtils.auditEnabled && !CalendarMain.pendingRedraw2 )
          { File memoFile = CalendarUtils.getMemosFile( f, false);
            // Memos follow the same sequence, with CalendarUtils.dirty3 gating the upload.
            if( fileExists(CalendarUtils.toStorageKey (memoFile)) )
              { calColor = CalendarMain.resources.getString( R.string.autosync_downloading_memos);
                if (showProgress || CalendarMain.preferencesLoaded)
                  CalendarMain.mainInstance.postMessage( calColor );
                CalendarUtils.logWithUpdateTriggers (CalendarMain.appContext,calColor);
                if( !downloadFile (memoFile))
                  { calColor = "Memos "+ CalendarMain.resources.getString( R.string.autosync_download_failed);
                    CalendarMain.mainInstance.postMessage( calColor );
                    CalendarUtils.logWithUpdateTriggers (CalendarMain.appContext,calColor);
                    endAutoSync(false);
                    return;
                  }
              }
            else memoFile.delete();

            calColor = CalendarMain.resources.getString( memosSubString );
            if (showProgress || CalendarMain.preferencesLoaded)
              CalendarMain.mainInstance.postMessage( calColor );
            CalendarUtils.logWithUpdateTriggers (CalendarMain.appContext,calColor);

            if( !CalendarMain.pendingRedraw2 )
              { CalendarUtils.synchronizeMemos (f);
                if( CalendarUtils.dirty3 )
                  { calColor = CalendarMain.resources.getString( R.string.autosync_memos_complete);
                    if( showProgress || CalendarMain.preferencesLoaded )
                      CalendarMain.mainInstance.postMessage( calColor );
                    CalendarUtils.logWithUpdateTriggers (CalendarMain.appContext,calColor);

                    // Rename Server file to its backup name
                    File newName = new File (AppSettings.getBackupName( memoFile.getPath(), "", "" ));
                    if( fileExists(CalendarUtils.toStorageKey (memoFile)) )
                      { if( fileExists(CalendarUtils.toStorageKey (newName)) )
                          deleteFileOnServer (CalendarUtils.toStorageKey (newName), true);
                        renameFile( CalendarUtils.toStorageKey(memoFile), CalendarUtils.toStorageKey(newName) );
                      }

                    if( memoFile.isFile() && !uploadFile (memoFile, ""))
                      { calColor = "Upload of Memos Failed, auto-restoring from backup";
                        CalendarUtils.logWriter.write( "\n"+calColor );
                        CalendarUtils.logWithUpdateTriggers (CalendarMain.appContext,calColor);

                        // Restore the backup on the Server
                        if( fileExists(CalendarUtils.toStorageKey(memoFile)) )
                          deleteFileOnServer (CalendarUtils.toStorageKey(memoFile), true);
                        renameFile( CalendarUtils.toStorageKey(newName), CalendarUtils.toStorageKey(memoFile) );
                      }
                  }
              }
          }
        syncMemos = false;

        // Copying of Pimlical Preferences to the Server
        int copyCount;
        CalendarMain.mainInstance.postTextAction( CalendarMain.resources.getString( R.string.CopyingPreferences) );
        // Preference files are copied one way, to the server, and only when the subscription check
        // passes; each is stored under the device name, "_" and its file name, for example
        // "Tab_99_SystemPreferences.dat", so devices keep separate copies.
        if (CalendarUtils.prefsEnabled && CalendarUtils.subscriptionExpired (CalendarMain.appContext, "Include Preferences in AutoSync", false))
          { CalendarMain.mainInstance.postMessage (CalendarMain.resources.getString( R.string.IncludePreferencesIsSubscription));
            copyCount = 0;
          }
        else
        if (CalendarUtils.prefsEnabled && !CalendarMain.pendingRedraw2)
          { String deviceName = getAutoSyncDeviceName2 (CalendarMain.appContext)+"_";
            calColor = CalendarMain.resources.getString( R.string.autosync_copying_preferences);
            if (showProgress || CalendarMain.preferencesLoaded)
              CalendarMain.mainInstance.postMessage( calColor );
            CalendarUtils.logWithUpdateTriggers (CalendarMain.appContext,calColor);

            // copyCount starts at 1 or 0 from this first file, and each later successful upload
            // adds one; failed uploads are only logged.
            File prefFile = new File( AppSettings.dataDirName+AppSettings.getPreferencesName(CalendarMain.appContext)+".txt");
            if( prefFile.isFile() )
              { if(uploadFile (prefFile, deviceName+prefFile.getName())) copyCount = 1;
                else
                  { CalendarUtils.logWithUpdateTriggers (CalendarMain.appContext,"Upload of Default.txt Failed");
                    copyCount = 0;
                  }
              }
            else
              copyCount = 0;

            prefFile = new File( AppSettings.dataDirName+"SystemPreferences.dat");
            if( prefFile.isFile() )
              { if(!uploadFile (prefFile, deviceName+prefFile.getName())) CalendarUtils.logWithUpdateTriggers (CalendarMain.appContext,"Upload of SystemPreferences.dat Failed");
                else copyCount++;
              }
            CalendarMain.mainInstance.showWaitMessage (CalendarMain.resources.getString( R.string.FilesProcessed)+": "+copyCount);

            prefFile = CalendarUtils.getIconArchiveFile();
            if( prefFile.isFile() )
              { if( !uploadFile (prefFile, deviceName+prefFile.getName())) CalendarUtils.logWithUpdateTriggers (CalendarMain.appContext,"Upload of IconArchive.dat Failed");
                else copyCount++;
              }

            prefFile = new File( AppSettings.dataDirName+"WorldTimezones.txt");
            if( prefFile.isFile() )
              { if( !uploadFile (prefFile, deviceName+prefFile.getName())) CalendarUtils.logWithUpdateTriggers (CalendarMain.appContext,"Upload of WorldTimezones.txt Failed");
                else copyCount++;
              }

            prefFile = new File( AppSettings.dataDirName+"PimlicalTemplateExport.dat");
            if( prefFile.isFile() )
              { if( !uploadFile (prefFile, deviceName+prefFile.getName())) CalendarUtils.logWithUpdateTriggers (CalendarMain.appContext,"Upload of PimlicalTemplateExport.dat Failed");
                else copyCount++;
              }

            prefFile = new File( AppSettings.dataDirName+"PimlicalDebugInfo.log");
            if( prefFile.isFile() )
              { if( !uploadFile (prefFile, deviceName+prefFile.getName())) CalendarUtils.logWithUpdateTriggers (CalendarMain.appContext,"Upload of PimlicalDebugInfo.log Failed");
                else copyCount++;
              }

            prefFile = new File( AppSettings.dataDirName+"WidgetDebugInfo.log");
            if( prefFile.isFile() )
              { if( !uploadFile (prefFile, deviceName+prefFile.getName())) CalendarUtils.logWithUpdateTriggers (CalendarMain.appContext,"Upload of WidgetDebugInfo.log Failed");
                else copyCount++;
              }

            prefFile = new File( AppSettings.dataDirName+"Pimlical_Android_AuditTrail.log");
            if( prefFile.isFile() )
              { if( !uploadFile (prefFile, deviceName+prefFile.getName())) CalendarUtils.logWithUpdateTriggers (CalendarMain.appContext,"Upload of "+prefFile.getName()+" Failed");
                else copyCount++;
              }
            CalendarMain.mainInstance.showWaitMessage (CalendarMain.resources.getString( R.string.FilesProcessed)+": "+copyCount);

            // After the named files, each regular file in the data folder that passes the name
            // test is uploaded under the same prefix and counted.
            File dataDirName = new File (AppSettings.dataDirName);
            File[] files = dataDirName.listFiles();
            if( files != null && files.length > 0 )
              { for( int i = 0; i < files.length; i++ )
                  { if( files[i].isFile() && files[i].getName().endsWith ("") )
                      { File dataFile = new File( dataDirName.getPath()+CalendarUtils.pathSeparator+files[i].getName() );
                        if( !uploadFile (dataFile, deviceName+dataFile.getName()))
                          CalendarUtils.logWithUpdateTriggers (CalendarMain.appContext,"Upload of "+dataFile.getName()+" Failed");
                        else
                          copyCount++;
                      }
                  }
              }
            // The total is logged, and written under a PREFERENCES heading when a sync log is
            // open.
            if (copyCount > 0)
              { String s = "Preference/System Files uploaded: "+copyCount;
                CalendarUtils.logWithUpdateTriggers (CalendarMain.appContext,s);
                if (CalendarUtils.logWriter != null)
                  { CalendarUtils.logWriter.write ("\n-------------------- PREFERENCES --------------------\n");
                    CalendarUtils.logWriter.write ("\n"+s+"\n");
                  }
              }
          }
        else
          copyCount = 0;

        // Shown even when no preference files were copied, reporting 0.
        CalendarMain.mainInstance.showWaitMessage (CalendarMain.resources.getString( R.string.FilesProcessed)+": "+copyCount);

        //************************************************************************
        // Copying of Directories and Contents
        //************************************************************************
        if( CalendarUtils.foldersEnabled && CalendarUtils.subscriptionExpired (CalendarMain.appContext, "Include Pimlical Folders in AutoSync", true) )
          CalendarMain.mainInstance.postMessage (CalendarMain.resources.getString( R.string.IncludePreferencesIsSubscription));
        else
        if( CalendarUtils.foldersEnabled && AppSettings.getString( AppSettings.AUTO_SYNC_FOLDERS ).trim().length() > 0 && !CalendarMain.pendingRedraw2 )
          { String parentClassFolder = "";

            // Folder errors are caught within this block, so a failure stops the remaining folders
            // but still lets the completion steps below run; parentClassFolder names the folder
            // being processed when it failed.
            try
              { CalendarUtils.writeSyncLog ("\n---------------- CUSTOM FOLDERS ----------------");
                int foldersSubString;
                if( CalendarUtils.autoSyncAction == 1 )
                  foldersSubString = R.string.autosync_syncing_folders;
                else
                  foldersSubString = R.string.autosync_overwriting_folders;
                calColor = CalendarMain.resources.getString( foldersSubString );
                if (showProgress || CalendarMain.preferencesLoaded)
                  CalendarMain.mainInstance.postMessage( calColor );
                CalendarUtils.logWithUpdateTriggers (CalendarMain.appContext,calColor);

                // The setting is split on commas and each entry trimmed and given a trailing
                // separator: " Docs, Photos " gives "Docs/" and "Photos/" with a "/" separator.
                // The loop also stops as soon as pendingRedraw2 is set.
                String[] p = AppSettings.getString( AppSettings.AUTO_SYNC_FOLDERS ).trim().split (",");
                int int_DirectorySyncFileCount = 0; // total files copied
                int int_SlidingSyncFileCount = 0;   // total files synchronized

                for( int t = 0; t < p.length && !CalendarMain.pendingRedraw2; t++ )
                  { parentClassFolder = p[ t ].trim() + CalendarUtils.pathSeparator;
                    CalendarUtils.logWithUpdateTriggers (CalendarMain.appContext,CalendarMain.resources.getString (R.string.autosync_syncing_folder)+" "+parentClassFolder);

                    // The server folder is created if missing, then the matching folder under the
                    // data folder; a local folder that cannot be created is logged and skipped.
                    ensureFolderExists2 (parentClassFolder );

                    File localFolder = new File( AppSettings.dataDirName+parentClassFolder);
                    if( !localFolder.isDirectory() && !localFolder.mkdirs() )
                      { CalendarUtils.logError (CalendarMain.appContext,"AutoSync.syncAllDatabases", "Unable to create local folder: "+localFolder.getPath(),null);
                        continue;
                      }
                    // Listed once before the action; this array is what every action works from,
                    // and it includes subfolders.
                    File[] files = localFolder.listFiles();
                    int int_DirectoryCount;

                    // Overwrite local (3) runs only when the server folder could be listed: every
                    // local entry is deleted first, then each server entry is downloaded.
                    if( CalendarUtils.autoSyncAction == 3 )
                      { //************************************************************
                        // Overwrite Local files with Files listed on Server
                        //************************************************************
                        CalendarMain.mainInstance.postTextAction( CalendarMain.resources.getString( R.string.OverwriteLocalFilesInProcess)+" "+parentClassFolder );
                        String[] names = listRemoteFiles (parentClassFolder);

                        if( names != null )
                          { if( files != null )
                              { for( int m = 0; m < files.length; m++ )
                                  { if( !files[ m ].delete() )
                                      CalendarUtils.logError (CalendarMain.appContext,"syncAllDatabases()", "Unable to Delete local file on overwrite: " + files[ m ].getPath(),null);
                                    // Progress is shown every fifth entry and on the last; the
                                    // number shown is m, with 1 for m = 0, so it can trail the
                                    // real count by one.
                                    if( m % 5 == 0 || m == files.length - 1 )
                                      CalendarMain.mainInstance.showWaitMessage (CalendarMain.resources.getString( R.string.FilesDeleted) + ": " + (m == 0 ? 1 : m));
                                  }
                              }

                            int_DirectoryCount = 0;
                            for( int m = 0; m < names.length; m++ )
                              { String fileName = CalendarUtils.toStorageKey (new File (names[ m ]));
                                // Each server entry is passed through CalendarUtils.toStorageKey,
                                // and the result is the name used both for the local target and
                                // for the server lookup within parentClassFolder.
                                if( !downloadFileToFolder (new File (AppSettings.dataDirName+parentClassFolder+fileName), parentClassFolder ))
                                  CalendarUtils.logError (CalendarMain.appContext,"syncAllDatabases()", "Unable to Copy Server file to local Device: " + parentClassFolder+fileName,null);
                                else
                                  { int_DirectoryCount++;
                                    int_DirectorySyncFileCount++;
                                  }

                                if( m % 5 == 0 || m == names.length - 1 )
                                  CalendarMain.mainInstance.showWaitMessage (CalendarMain.resources.getString( R.string.FilesProcessed) + ": " + (m == 0 ? 1 : m));
                              }

                            CalendarUtils.writeSyncLog ("\nFiles copied from "+p[ t ].trim()+" on Server to Local folder: " + int_DirectoryCount );
                          }
                      }
                    else if( CalendarUtils.autoSyncAction == 2 )
                      { //************************************************************************
                        // Overwrite Server files with Local ones
                        //************************************************************************
                        CalendarMain.mainInstance.postTextAction( CalendarMain.resources.getString( R.string.OverwriteServerFilesInProcess)+" "+parentClassFolder );
                        // Overwrite server (2) needs a local listing, and when the server listing
                        // is null nothing is deleted or uploaded. Otherwise every server entry in
                        // the folder is deleted, then each local file with data is uploaded;
                        // zero-length files are skipped and logged.
                        if( files != null )
                          { String[] names = listRemoteFiles (parentClassFolder);
                            int_DirectoryCount = 0;
                            if( names != null )
                              { for( int m = 0; m < names.length; m++ )
                                  { deleteFileOnServer (parentClassFolder + CalendarUtils.toStorageKey (new File (names[ m ])), true);
                                    if( m % 5 == 0 || m == names.length - 1 )
                                      CalendarMain.mainInstance.showWaitMessage (CalendarMain.resources.getString( R.string.FilesDeleted) + ": " + (m == 0 ? 1 : m));
                                  }

                                for( int m = 0; m < files.length; m++ )
                                  { if( files[ m ].length() == 0 )
                                      CalendarUtils.writeSyncLog ("\nSkipping upload of zero-length file: " + files[ m ].getName().trim() + " to Server" );
                                    else
                                      { String searchString = parentClassFolder + CalendarUtils.toStorageKey (files[ m ]);
                                        if( !uploadFile (files[ m ], searchString))
                                          CalendarUtils.logError (CalendarMain.appContext,"syncAllDatabases()", "Unable to Copy local file to Server: " + files[ m ] + "" + searchString,null);
                                        else
                                          { int_DirectoryCount++;
                                            int_DirectorySyncFileCount++;
                                          }

                                        if( m % 5 == 0 || m == files.length - 1 )
                                          CalendarMain.mainInstance.showWaitMessage (CalendarMain.resources.getString( R.string.FilesProcessed) + ": " + (m == 0 ? 1 : m));
                                      }
                                  }
                              }
                            CalendarUtils.writeSyncLog ("\nFiles copied from folder: "+p[ t ].trim()+" to Server: " + int_DirectoryCount );
                          }
                      }
                    else if( CalendarUtils.autoSyncAction == 1 ) // SYNC LOCAL WITH SERVER
                      { CalendarMain.mainInstance.postTextAction( CalendarMain.resources.getString( R.string.SyncFilesInProcess)+" "+parentClassFolder );
                        // Synchronize (1): each server entry is matched case-insensitively to a
                        // local file by name and the newer side wins by modification time;
                        // server-only files are downloaded and local-only files uploaded.
                        String[] names = listRemoteFiles (parentClassFolder);

                        if( names != null )
                          { boolean[] chooseFile = new boolean[ files.length ];
                            // chooseFile marks local files matched to a server entry; the unmarked
                            // ones are uploaded after the loop.
                            for( int m = 0; m < chooseFile.length; m++ )
                              chooseFile[ m ] = false;

                            int_DirectoryCount = 0;         // files synchronized in this folder
                            int int_DirectoryCopyCount = 0; // files copied in this folder

                            for( int m = 0; m < names.length; m++ )
                              { boolean found = false;
                                // Server entries are reduced to a bare name with
                                // FileDialog.getFileName here, while the overwrite actions use
                                // CalendarUtils.toStorageKey.
                                String fileName = FileDialog.getFileName( names[ m ] );
                                String searchString = parentClassFolder + fileName;

                                for( int local_files_encountered = 0; local_files_encountered < files.length; local_files_encountered ++ )
                                  { if( !files[ local_files_encountered ].getName().equalsIgnoreCase( fileName ) ) continue;

                                    // found records that the server file has a local match, so the
                                    // download of server-only files below passes it over.
                                    chooseFile[ local_files_encountered ] = found = true; // Local file also exists on Server
                                    if( files[ local_files_encountered ].length() == 0 )
                                      { CalendarUtils.writeSyncLog ("\nSkipping sync of zero-length file: " + files[ local_files_encountered ].getName().trim()+" to Server" );
                                      }
                                    else
                                      { long timeEntryDate = getFileModifiedTime (searchString) / 1000; // date time of file on server
                                        // Both times are in whole seconds, matching the skew
                                        // setting.
                                        long timeLocalDate = files[ local_files_encountered ].lastModified() / 1000; // date time of file on local Device

                                        // With a skew of 60: server 1000 and local 900 gives 1000
                                        // - 60 = 940 > 900, so the server copy is downloaded over
                                        // the local one; server 900 and local 1000 gives 900 + 60
                                        // = 960 < 1000, so the local copy replaces the server's;
                                        // server 1000 and local 1050 falls within the skew and
                                        // counts as identical.
                                        if( timeEntryDate > 0 && timeLocalDate > 0 )
                                          { if( timeEntryDate - int_AutoSyncTimeSkew > timeLocalDate )
                                              { CalendarUtils.writeSyncLog ("\nServer Prevails on: " + searchString + ". Server File Date/Time: " + DateType.fromLocalSeconds (CalendarMain.appContext, timeEntryDate).toDisplayString()+ ". Local File Date/Time: " + DateType.fromLocalSeconds (CalendarMain.appContext, timeLocalDate).toDisplayString() + "\n");
                                                // The local file is deleted before downloading; a
                                                // failed download is logged and leaves no local
                                                // copy.
                                                files[ local_files_encountered ].delete();
                                                if( !downloadFileToFolder (files[ local_files_encountered ], parentClassFolder) )
                                                  CalendarUtils.logError (CalendarMain.appContext,"syncAllDatabases()", "Unable to Copy Server file to local folder so it prevails: " + parentClassFolder + fileName + " copying to: " + files[ local_files_encountered ].getParent(),null);
                                                else
                                                  { int_DirectoryCount ++;
                                                    int_SlidingSyncFileCount ++;
                                                    int_DirectoryCopyCount ++;
                                                    int_DirectorySyncFileCount ++;
                                                  }

                                                if( m % 5 == 0 )
                                                  CalendarMain.mainInstance.showWaitMessage (CalendarMain.resources.getString( R.string.FilesProcessed) + ": " + (m == 0 ? 1 : m));
                                              }
                                            else
                                            if( timeEntryDate + int_AutoSyncTimeSkew < timeLocalDate )
                                              { // The local file must be pushed to the Server
                                                CalendarUtils.writeSyncLog ("\nLocal File Prevails on: " + files[ local_files_encountered ].getPath() + ". Local File Date/Time: " + DateType.fromLocalSeconds (CalendarMain.appContext, timeLocalDate).toDisplayString()+ ". Server File Date/Time: " + DateType.fromLocalSeconds (CalendarMain.appContext, timeEntryDate).toDisplayString() );
                                                // The server copy is deleted before the upload, with
                                                // allowFail set so that a failed delete is logged.
                                                deleteFileOnServer (searchString, true);
                                                if( !uploadFile (files[ local_files_encountered ], searchString))
                                                  CalendarUtils.logError (CalendarMain.appContext,"syncAllDatabases()", "Unable to Copy Local file to Server folder so it prevails: " + files[ local_files_encountered ].getPath() + " copying to Server folder: " + p[ t ].trim(),null);
                                                else
                                                  { int_DirectoryCount ++;
                                                    int_SlidingSyncFileCount ++;
                                                    int_DirectoryCopyCount ++;
                                                    int_DirectorySyncFileCount ++;
                                                  }

                                                if( m % 5 == 0 )
                                                  CalendarMain.mainInstance.showWaitMessage (CalendarMain.resources.getString( R.string.FilesProcessed) + ": " + (m == 0 ? 1 : m));
                                              }
                                            else // Files identical
                                              { int_DirectoryCount++;
                                                int_SlidingSyncFileCount++;

                                                if( !AppSettings.getBoolean( AppSettings.TERSE_SYNC_LOG ) ) CalendarUtils.writeSyncLog ("\nLocal File has Same Time as: " + files[ local_files_encountered ].getPath() + ". File Date/Times: " + DateType.fromLocalSeconds (CalendarMain.appContext, timeLocalDate).toDisplayString() + ". Files identical: No Action Taken." );
                                                // Identical times still get a size comparison, and a
                                                // size difference is only logged.
                                                long fileSizeRemote = getFileSize (searchString);
                                                long fileSizeLocal = files[ local_files_encountered ].length();
                                                if( fileSizeRemote != fileSizeLocal )
                                                  CalendarUtils.writeSyncLog ("\nLocal File has Same Time as: " + files[ local_files_encountered ].getPath() + ". But File Sizes differ: Local: " + FileDialog.formatSize (fileSizeLocal) + ". Server File: " + FileDialog.formatSize (fileSizeRemote) );
                                              }
                                          }
                                        else if( timeEntryDate <= 0 && timeLocalDate <= 0 )
                                          { CalendarUtils.writeSyncLog ("\nFile Synchronization not possible - Neither file had a date/time stamp: " + searchString );
                                          }
                                        else if( timeEntryDate <= 0 )
                                          { CalendarUtils.writeSyncLog ("\nFile Synchronization not possible - Server file had no date/time stamp: " + searchString );
                                          }
                                        else
                                          { CalendarUtils.writeSyncLog ("\nFile Synchronization not possible - Local file had no date/time stamp: " + files[ local_files_encountered ].getPath() );
                                          }
                                      }
                                  }

                                // A server file with no local match is downloaded into the local
                                // folder under its bare name.
                                if( !found ) // This file does not yet exist on the local Device
                                  { CalendarUtils.writeSyncLog ("\nServer File not on Local: " + searchString + ". Copying to Local Device" );
                                    if( !downloadFileToFolder (new File(localFolder.getPath() + CalendarUtils.pathSeparator + fileName), parentClassFolder) )
                                      CalendarUtils.logError (CalendarMain.appContext,"syncAllDatabases()", "Unable to Copy unique Server file to Local Device: " + parentClassFolder + fileName + " copying to: " + localFolder,null);
                                    else
                                      { int_DirectoryCopyCount++;
                                        int_DirectorySyncFileCount ++;
                                      }

                                    if( m % 5 == 0 )
                                      CalendarMain.mainInstance.showWaitMessage (CalendarMain.resources.getString( R.string.FilesProcessed) + ": " + (m == 0 ? 1 : m));
                                  }
                              }

                            // Local files never matched to a server entry are uploaded, except
                            // zero-length ones.
                            for( int m = 0; m < chooseFile.length; m++ )
                              { if( !chooseFile[ m ] )
                                  { // This file on the local Device needs to be copied to Server
                                    if( files[ m ].length() == 0 )
                                      CalendarUtils.writeSyncLog ("\nSkipping sync of zero-length file: " + files[ m ].getName().trim()+" to Server" );
                                    else
                                      { CalendarUtils.writeSyncLog ("\nLocal File not on Server: " + files[ m ].getPath() + ". Copying to Server" );
                                        if( !uploadFile (files[ m ], parentClassFolder + CalendarUtils.toStorageKey (files[ m ])) )
                                          CalendarUtils.logError (CalendarMain.appContext,"syncAllDatabases()", "Unable to Copy Local file to Server: " + files[ m ].getPath() + " copying to Server Folder: " + p[ t ].trim(),null);
                                        else
                                          { int_DirectoryCopyCount++;
                                            int_DirectorySyncFileCount ++;
                                          }

                                        if( m % 5 == 0 )
                                          CalendarMain.mainInstance.showWaitMessage (CalendarMain.resources.getString( R.string.FilesProcessed) + ": " + (m == 0 ? 1 : m));
                                      }
                                  }
                              }

                            CalendarUtils.writeSyncLog ("\n"+p[ t ].trim()+": Files synchronized between Local Device and Server: "+int_DirectoryCount );

                            // int_DirectoryCount counts matched files in this folder, whether
                            // copied or identical; int_DirectoryCopyCount counts copies in either
                            // direction, and zero means the folder already matched.
                            if( int_DirectoryCopyCount > 0 )
                              CalendarUtils.writeSyncLog ("Files copied to/from Local Device and Server: " + int_DirectoryCopyCount );
                            else
                              CalendarUtils.writeSyncLog ("All Files Match in Local Device and Server" );
                          }
                      }
                  }

                // Totals over all folders: copies in any direction, and matched-file results from
                // the Synchronize action only.
                CalendarUtils.writeSyncLog ("\n\nAll Custom Folders processed ("+AppSettings.getString( AppSettings.AUTO_SYNC_FOLDERS )+")\nTotal Files Copied: " + int_DirectorySyncFileCount + "\nTotal Files Synchronized: " + int_SlidingSyncFileCount + "\n" );
              }
            catch( Exception e )
              { CalendarUtils.logError (CalendarMain.appContext,"syncAllDatabases()", "Unable to successfully conclude File Synchronization, failed at: " + parentClassFolder,e);
              }
          }

        //  Sync Complete
        if (CalendarMain.pendingRedraw2)
          { calColor = CalendarMain.resources.getString( R.string.SyncAborted);
            // An abort skips the completion log and leaves savedObjects[24] at its previous value.
            CalendarMain.mainInstance.postMessage( calColor );
          }
        else
          {
            if( AppSettings.getBoolean( AppSettings.AUTO_SYNC_NOTIFY ) )
              CalendarMain.mainInstance.postMessage( CalendarMain.resources.getString( R.string.autosync_completed ) );
            CalendarUtils.logWithUpdateTriggers (CalendarMain.appContext,CalendarMain.resources.getString( R.string.autosync_completed ));
            // When a sync log is open it gets the completion time and, when
            // LATEST_UPDATE_ALWAYS_PREVAILS is off, a note about possible duplicates, and is then
            // closed and cleared.
            if( CalendarUtils.logWriter != null )
              {
                CalendarUtils.logWriter.write( "" );
                CalendarUtils.logWriter.write( "AutoSync concluded at: " + DateType.now().toDisplayString() );
                if( !AppSettings.getBoolean(AppSettings.LATEST_UPDATE_ALWAYS_PREVAILS) )
                  CalendarUtils.logWriter.write( "\nNOTE: Preference: LatestUpdateAlwaysPrevails is set to FALSE, so you may see duplicates if items were modified on both platforms" );
                CalendarUtils.logWriter.write("");
                CalendarUtils.logWriter.close();
                CalendarUtils.logWriter = null;
              }
            // Stores the completion time under the index that performAutoSync2 passes to
            // cacheObject as the last sync time for its no-change test.
            CalendarUtils.savedObjects[ 24 ] = DateType.nowMillis();
          }
      }
    catch( Exception e )
      { CalendarMain.showAlert (R.drawable.redx, CalendarMain.resources.getString( R.string.SystemProblem), CalendarMain.resources.getString( R.string.autosync_failed ));
        // Any exception in the phases is reported by alert and logged; the main screen is still
        // refreshed below.
        CalendarUtils.logError (CalendarMain.appContext,"syncAllDatabases()","Exception Error in AutoSync", e);
      }

    CalendarMain.mainInstance.refreshAfterUpdate();
  }




  /**
   * Writes a status line only when the DEBUG_LOGGING setting is on.
   */
  public static void logSyncStatus (String message)
    { if( AppSettings.getBoolean(AppSettings.DEBUG_LOGGING) )
      CalendarUtils.logWithUpdateTriggers (CalendarMain.appContext, message);
  }




  /**
   * Uploads a local file to the sync location under cName, a name relative to its base, or, when
   * cName is empty, under the name CalendarUtils.toFileName gives for the local path. Returns true
   * on success, and false on a logged failure or an unsupported mode.
   */
  public static boolean uploadFile (File f, String cName)
  {
    if (cName.length() == 0) cName = CalendarUtils.toFileName (f.getPath());

    if (syncMode == 1)
      throw new NullPointerException();
    else
    if (syncMode == 2)
      { return false;
      }
    else
    if (syncMode == 4) // CloudRail Service
      { try
          { FileInputStream fis = new FileInputStream (f);
            // The last argument of CloudRail's upload allows an existing file to be overwritten;
            // the size passed is the local file's current length.
            cloudStorage.upload (remotePath + cName, fis, f.length(), true);
            return true;
          }
        catch(Exception e)
          { CalendarUtils.logError (CalendarMain.appContext, "AutoSync.uploadFile()", "Unable to upload File to CloudRail Service: " + f.getPath() + "/" + cName, e);
            return false;
          }
      }
    else
    if (syncMode == 3) // Synced local folder
      { File tmpFile1 = new File (syncFolder+CalendarUtils.pathSeparator+cName);

        // In mode 3 the upload is a copy into syncFolder, and copyFile's result is returned.
        try
          { return CalendarUtils.copyFile (CalendarMain.appContext, f, tmpFile1, true);
          }
        catch( Exception e )
          { CalendarUtils.logError (CalendarMain.appContext,"AutoSync.uploadFile()", "Unable to upload File to Server: " + f.getPath() + ""+cName,e);
            return false;
          }
      }
    else
    if (syncMode == 5) // Remote Server
      {
        String tmpPath1 = DialogHelper.serverUrl+"PimlicalAutoSync/"+cName;
        // DialogHelper.uploadFile gets the target path and the local path; a false result is
        // logged and returned.
        if( !DialogHelper.uploadFile (tmpPath1, f.getPath()) )
          { CalendarUtils.logError (CalendarMain.appContext,"AutoSync.uploadFile()", "Unable to upload File to Server: " + f.getPath() + ""+cName,null);
            return false;
          }
        // Rename the uploaded file if it was stored under its local name
        if( !CalendarUtils.toFileName(tmpPath1).equalsIgnoreCase( CalendarUtils.toFileName(f.getPath()) ) )
          { String tmpPath2 = DialogHelper.serverUrl+"PimlicalAutoSync/"+CalendarUtils.toFileName(f.getPath());
            // If CalendarUtils.toFileName gives "Default.txt" for the local path and cName is
            // "Tab_99_Default.txt", the server file is renamed from ".../Default.txt" to
            // ".../Tab_99_Default.txt"; the comparison ignores case, so names differing only in
            // case are not renamed, and a failed rename returns false.
            if( !DialogHelper.renameFile (tmpPath2,tmpPath1) )
              { CalendarUtils.logError (CalendarMain.appContext,"AutoSync.uploadFile()", "Unable to rename File on Server: " + tmpPath2+""+tmpPath1,null);
                return false;
              }
          }
        return true;
      }
    return false;
  }




  /**
   * Places this device's lock file, lockBaseName plus ".lock", in the sync location. A temporary
   * copy is written to the data folder when missing, sent by the mode's own route and deleted
   * afterwards; the results of the upload calls are not checked.
   */
  public static void createLockFile ()
  { File tmpFile;
    String tmpPath;

    String name = lockBaseName + ".lock";
    tmpFile = new File( AppSettings.dataDirName+name);
    // For lockBaseName "Tab_99" the temporary file is "Tab_99.lock" in the data folder, created
    // with CalendarUtils.logToDataFile only when no such file is already there.
    if( !tmpFile.isFile() ) CalendarUtils.logToDataFile (CalendarMain.appContext,"AutoSync Lock File",name);
    if (syncMode == 1)
      throw new NullPointerException();
    else
    if (syncMode == 2)
      { }
    else
    if (syncMode == 4) // CloudRail Service
      uploadFile (tmpFile,"");
    else
    if (syncMode == 3) // Synced local folder
      CalendarUtils.writeFile (CalendarMain.appContext,name, syncFolder+CalendarUtils.pathSeparator+name);
    else
    if (syncMode == 5) // Remote Server
      {
        // Mode 5 calls DialogHelper.uploadFile directly, so uploadFile's rename step is not
        // applied; mode 3 writes the named file into syncFolder with CalendarUtils.writeFile, and
        // mode 4 goes through uploadFile with the name derived from the local path.
        tmpPath = DialogHelper.serverUrl+"PimlicalAutoSync/"+name;
        DialogHelper.uploadFile( tmpPath, tmpFile.getPath() );
      }
    // The temporary file is deleted after the back-end step, whatever its result.
    tmpFile.delete();
  }

}

/*
 * Runs one background job per thread, chosen by taskType, and hands results back only through
 * static fields of CalendarMain, CalendarUtils and AppSettings, never through a return value.
 * Callers must fill those fields first (selectedFile and backupFolder for copying, the download
 * folder preference for downloads) and then call start(). The copy and file-information jobs
 * report through copyResult, 1 for success and -1 for failure. The download and report jobs end by
 * posting a completion runnable to a UI handler, so follow-up work runs on that handler's thread.
 */
package app.listeners;

import BraviVan.DateType;
import BraviVan.StringHelpers;
import BraviVan.DialogHelper;

import android.content.Context;
import android.os.Environment;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

// Task 0 copies a file and renames the copy, 1 reads file information, 2 downloads a file,
// any other value writes a report of preferences that differ from the defaults.
public final class BackgroundTaskThread extends Thread {
   /**
    * Chooses the branch in run(): 0, 1 and 2 pick fixed jobs, and every other value builds the
    * preference report.
    */
   public final int taskType;
   /**
    * For the download job this is cast to the String file name; for the report job it is cast to a
    * String[] of tags. The other jobs ignore it.
    */
   public final Object payload;
   /**
    * For jobs 0 and 1 this is a file name or path, for job 2 the URL, and for the report the name
    * placed in the log file name and header.
    */
   public final String text;

   public BackgroundTaskThread(int taskType, Object payload, String text) {
      this.taskType = taskType;
      this.payload = payload;
      this.text = text;
   }

   /**
    * Does the same as the other constructor with the parameters in a different order, but accepts
    * only a Serializable payload.
    */
   public BackgroundTaskThread(String text, Serializable payload, int taskType) {
      this.taskType = taskType;
      this.text = text;
      this.payload = payload;
   }

   /**
    * Tells whether the name in candidate ends at index length: true at the end of the string, at
    * '=' or at whitespace. This stops tag "Font" from matching "FontSize = ...", because charAt(4)
    * is 'S'. The caller checks startsWith first, so length never exceeds candidate.length().
    */
   private static boolean isNameEnd(String candidate, int length) {
      return candidate.length() == length || candidate.charAt(length) == '=' || Character.isWhitespace(candidate.charAt(length));
   }

   /**
    * Copies the fields into locals and then dispatches on the task type. Each branch writes its
    * own shared state and exits; there is no fall-through.
    */
   @Override
   public final void run() {
      int type = this.taskType;
      Object data = this.payload;
      String name = this.text;
      switch(type) {
      case 0:
         // Copies the selected file to backupFolder's path, then renames the copy. A failed copy
         // sets -1 and skips the rename.
         if (!DialogHelper.copyFile(CalendarMain.selectedFile.getPath(), CalendarMain.backupFolder.getPath())) {
            CalendarMain.copyResult = -1;
         } else {
            CalendarMain.copyResult = 1;
            CalendarMain.selectedFile.getPath();
            // "Temp.txt" (any case) keeps its name; every other name becomes "TempFile" plus its
            // last extension, so "notes.csv" becomes "TempFile.csv" and "README" becomes
            // "TempFile".
            if (!name.equalsIgnoreCase("Temp.txt")) {
               if (name.contains(".")) {
                  StringBuilder tempName = new StringBuilder();
                  tempName.append("TempFile");
                  tempName.append(name.substring(name.lastIndexOf(".")));
                  name = tempName.toString();
               } else {
                  name = "TempFile";
               }
            }

            StringBuilder pathBuilder = new StringBuilder();
            // dataDirName is joined to the name with no separator added.
            pathBuilder.append(AppSettings.dataDirName);
            pathBuilder.append(name);
            String path = pathBuilder.toString();
            File tempFile = new File(path);
            // A successful rename points backupFolder at the new file so later readers find it. A
            // failed rename sets -1 even though the copy itself succeeded.
            if (CalendarMain.backupFolder.renameTo(tempFile)) {
               CalendarMain.backupFolder = tempFile;
            } else {
               CalendarMain.copyResult = -1;
            }
         }
         break;
      case 1:
         // Reads the size and modification time of the path in text; copyResult is set to 1
         // whatever those calls return.
         CalendarMain.fileLength = DialogHelper.getFileLength(name);
         CalendarMain.fileModifiedMillis = DialogHelper.getLastModified(name);
         CalendarMain.copyResult = 1;
         break;
      case 2:
         try {
            URL url = new URL(name);
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            connection.setRequestMethod("GET");
            connection.setDoOutput(false);
            connection.connect();
            CalendarUtils.downloadFolderPath = AppSettings.getStringPreference(AppSettings.downloadFolderPref);
            // Falls back to the Download folder of external storage when showSubscriptionPrompt
            // returns true or the preference is null or empty.
            if (CalendarUtils.showSubscriptionPrompt(CalendarMain.appContext, "DownloadFolderFilePath Preference", false)
                  || CalendarUtils.downloadFolderPath == null || CalendarUtils.downloadFolderPath.length() == 0) {
               CalendarUtils.downloadFolderPath = Environment.getExternalStorageDirectory() + "/Download/";
            }

            File folder = new File(CalendarUtils.downloadFolderPath);
            if (!folder.exists()) {
               folder.mkdirs();
            }

            // A non-String payload throws here and is handled as a download failure by the catch
            // below.
            String fileName = (String)data;
            CalendarUtils.exportFile = new File(folder, fileName);
            // The output file is created before the input stream is opened. Data is then copied in
            // 1 KB chunks until read() returns -1.
            FileOutputStream output = new FileOutputStream(CalendarUtils.exportFile);
            InputStream input = null;
            try {
               input = connection.getInputStream();
               byte[] buffer = new byte[1024];

               while(true) {
                  int read = input.read(buffer);
                  if (read == -1) {
                     break;
                  }

                  output.write(buffer, 0, read);
               }
            } finally {
               // The nested finally closes the input stream and disconnects even if closing the
               // output throws.
               try {
                  output.close();
               } finally {
                  if (input != null) {
                     input.close();
                  }
                  connection.disconnect();
               }
            }
            // The done runnable is posted only after every stream is closed. Any exception along
            // the way (bad URL, an HTTP error thrown by getInputStream, write errors) is logged
            // and the failed runnable is posted instead.
            CalendarUtils.uiHandler.post(CalendarUtils.downloadDoneRunnable);
         } catch (Exception e) {
            CalendarUtils.logError(CalendarMain.appContext, "installUpgrade()", "Error Downloading APK File", e);
            CalendarUtils.uiHandler.post(CalendarUtils.downloadFailedRunnable);
         }
         break;
      default:
         // With name "Work" and date appending off, the file name becomes
         // "Preference-Differences_Work.log"; with it on, "-" and a file-name-safe timestamp come
         // before ".log".
         AppSettings.logFileName = StringHelpers.concatStrings("Preference-Differences_", name);
         if (AppSettings.getBooleanPreference(AppSettings.appendDateToLogPref)) {
            String suffix = "-" + DateType.getNow().formatForFileName(false);
            AppSettings.logFileName = AppSettings.logFileName + suffix;
         }

         AppSettings.logFileName = AppSettings.logFileName + ".log";
         // The header holds the version line, a title with the name, and column headings padded so
         // each column is 40 characters wide.
         String report = StringHelpers.newBuilderPair("Pimlical V-" + CalendarMain.getAppVersion(CalendarMain.appContext)
               + "\nDifferences in Values of Preferences from Default Settings for: " + name + "\n", "Preference Tag")
               .append(AppSettings.repeat(26, " ")).append("Preference Value").append(AppSettings.repeat(24, " "))
               .append("Default Value\n\n").toString();
         String missingTags = "";
         String[] tags = (String[])data;

         for(int index = 0; index < tags.length; ++index) {
            String tag = tags[index];
            // This sentinel tag is skipped. Tags starting with "[" are section headings, copied
            // into the report upper-cased, with no value lookup.
            if (tag.equalsIgnoreCase("TheVeryLastPreferenceItem")) {
               continue;
            }

            if (tag.startsWith("[")) {
               report = StringHelpers.newBuilderWith(report).append(tag.toUpperCase(Locale.ROOT)).append("\n").toString();
               continue;
            }

            // The tag is stored in AppSettings.dialogText, and the scan loop below reads it back
            // as the name it is looking for.
            AppSettings.dialogText = tag;
            String currentValue;
            try {
               // The whole text file is reopened and scanned from its start for every tag, so the
               // cost grows with tags times lines.
               StringBuilder pathBuilder = new StringBuilder();
               pathBuilder.append(AppSettings.dataDirName);
               pathBuilder.append(AppSettings.getDefaultPreferencesName(CalendarMain.appContext));
               pathBuilder.append(".txt");
               File file = new File(pathBuilder.toString());
               InputStreamReader streamReader = CalendarUtils.openFileReader(CalendarMain.appContext, file);
               if (streamReader != null) {
                  BufferedReader reader = new BufferedReader(streamReader);
                  boolean found = false;
                  currentValue = "";

                  try {
                  // With no matching line, found stays false and the value becomes the "Preference
                  // Item Was Missing" sentinel.
                  while(reader.ready()) {
                     String line = reader.readLine();
                     String wanted = AppSettings.dialogText;
                     String candidate;
                     // A leading "$" is dropped from both sides, and the first line whose name
                     // equals the tag, ignoring case, matches.
                     if (line.startsWith("$")) {
                        candidate = line.substring(1);
                     } else {
                        candidate = line;
                     }

                     if (wanted.startsWith("$")) {
                        wanted = wanted.substring(1);
                     }

                     Locale locale = Locale.ROOT;
                     if (!candidate.toLowerCase(locale).startsWith(wanted.toLowerCase(locale))
                           || !isNameEnd(candidate, wanted.length())) {
                        if (line.startsWith("[") && line.contains("]")) {
                           line.substring(1, line.indexOf("]"));
                        }
                        continue;
                     }

                     // A matching line without "=", "(" or ")" still counts as found but leaves
                     // the value empty, and the scan goes on. Example: "Theme = (String) Dark //
                     // colour" yields "Dark".
                     int equalsIndex = line.indexOf("=");
                     int commentIndex = line.lastIndexOf("//");
                     int openIndex = line.indexOf("(");
                     int closeIndex = line.indexOf(")");
                     if (equalsIndex < 0 || openIndex < 0 || closeIndex < 0) {
                        found = true;
                        continue;
                     }

                     line.substring(0, equalsIndex);
                     // The value follows the closing parenthesis, up to an optional trailing comment
                     if (commentIndex > 0) {
                        currentValue = line.substring(closeIndex + 1, commentIndex).trim();
                     } else {
                        currentValue = line.substring(closeIndex + 1).trim();
                     }

                     found = true;
                     break;
                  }
                  } finally {
                     reader.close();
                  }
                  if (!found) {
                     currentValue = "Preference Item Was Missing";
                  }
               } else {
                  // If the reader cannot be opened, the error is logged, preferencesReadOk is
                  // cleared and the value is treated as empty.
                  CalendarUtils.logError(CalendarMain.appContext, "getCurrentValueString()", "getInputStreamReader() Failed(?!) " + file + "\n", (Exception)null);
                  AppSettings.preferencesReadOk = false;
                  currentValue = "";
               }
            } catch (Exception e) {
               // A read error shows an alert with the file name and the exception message, and the
               // value is treated as empty.
               Context context = CalendarMain.appContext;
               String title = CalendarMain.resources.getString(R.string.FileReadError);
               StringBuilder message = new StringBuilder();
               StringHelpers.appendResAndString(CalendarMain.resources, R.string.error_reading_preferences, message, " ");
               DialogHelper.showAlert(R.drawable.redx, context, title, message.append(AppSettings.getDefaultPreferencesName(CalendarMain.appContext)).append(".txt").append(e.getMessage()).toString());
               currentValue = "";
            }

            String otherValue = AppSettings.lookupPreferenceValue(tag, false);
            // If either side is the missing sentinel, the tag goes to the separate missing list
            // instead. Values that differ only in letter case are not reported.
            if (!otherValue.equals("Preference Item Was Missing") && !currentValue.equals("Preference Item Was Missing")) {
               if (!currentValue.equalsIgnoreCase(otherValue)) {
                  if (currentValue.length() == 0) {
                     currentValue = "(EMPTY STRING)";
                  }

                  if (otherValue.length() == 0) {
                     otherValue = "(EMPTY STRING)";
                  }

                  // A tag longer than 40 characters is followed by a line break and cleared, so
                  // the value starts at column 40 of the next line. A 4-character tag gets 36
                  // spaces of padding.
                  String row = StringHelpers.concatPair(report, tag);
                  if (tag.length() > 40) {
                     row = StringHelpers.concatPair(row, "\n");
                     tag = "";
                  }

                  String rowWithValue = StringHelpers.newBuilderWith(row).append(AppSettings.repeat(40 - tag.length(), " ")).append(currentValue).toString();
                  // A value longer than 40 characters is also followed by a break, which puts the
                  // second value at column 80 of the next line. These guards keep every padding
                  // count at zero or above.
                  if (currentValue.length() > 40) {
                     rowWithValue = StringHelpers.newBuilderPair(rowWithValue, "\n").append(AppSettings.repeat(40, " ")).toString();
                     currentValue = "";
                  }

                  report = StringHelpers.newBuilderWith(rowWithValue).append(AppSettings.repeat(40 - currentValue.length(), " ")).append(otherValue).append("\n").toString();
               }
            } else {
               missingTags = StringHelpers.concatThree(missingTags, tag, "\n");
            }
         }

         // Missing tags are listed after a dashed separator only when there is at least one.
         String output = missingTags.length() > 0
               ? StringHelpers.concatPair(report, "\n------------------------------------------------------------------------")
                     + "\nPreferences Not Found in Default Preferences: " + missingTags + "\n"
               : report;
         CalendarUtils.logToDataFile(CalendarMain.appContext, output, AppSettings.logFileName);
         // The log is written before the completion runnable is posted, so the file is complete
         // when the handler runs.
         AppSettings.handler.post(AppSettings.differencesDoneRunnable);
      }

   }
}

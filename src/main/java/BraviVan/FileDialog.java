package BraviVan;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.ViewGroup;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;

/**
 * This class presents a file list UI using an AlertDialog, for local folders
 * and for cloud-server paths.
 */
public final class FileDialog {
	public ListenerList primaryListeners; // 1st
	public ListenerList secondaryListeners; // 2nd
	public static AlertDialog dialog; // the dialog handler
	public static String[] fileNames; // list of total entries (can be full path names)
	public static String[] displayNames;
	public static String[] filePaths;
	public static String currentPath; // directory to be loaded
	public static String savedPath;
	public static String pendingPath; // server path handed to the background thread when saving
	public static boolean selectFoldersMode; // enables selection of folders
	public static boolean multiSelectMode; // enables multi-file selection
	public static boolean allowMultiSelect; // enables multi-file selection
	public static File[] fileObjects; // file objects for the listed entries
	public static boolean[] checkedItems; // checked items
	public static Context context; // context of calling activity
	public static Handler handler;
	public static ProgressDialog progressDialog; // dismissed once the cloud-server path has been loaded
	public static boolean rootChanged;
	public static String requestedPath; // passed to the loader threads for cloud path expansion
	public static boolean exportPending; // files are being exported: copy errors pause and copying onto itself is not checked


	/**
	 * Listener lists are created before initializeFilepath, which also sets the static context.
	 */
	public FileDialog(Context context) { // Constructor
		primaryListeners = new ListenerList();
		secondaryListeners = new ListenerList();
		initializeFilepath(context); // sets file path from preferences
	}


	/**
	 * Starts from the external storage root, with a trailing separator, then applies the saved
	 * path preference. When showSubscriptionPrompt returns true, the preference is cleared and
	 * written to the settings file instead of being used.
	 */
	public static void initializeFilepath(Context context) {
		FileDialog.context = context;
		String defaultFilePath = Environment.getExternalStorageDirectory().getPath() + CalendarUtils.pathSeparator; // indicates preferred alternative path
		setCurrentPath(defaultFilePath);
		if (AppSettings.getStringPref(AppSettings.filePathKey).length() > 0) { // active file path from preferences, but check to see if it is an old pathname still in use
			if (CalendarUtils.showSubscriptionPrompt(context, CalendarMain.resources.getString(R.string.SavingFilepath), false)) { // disable filepath preference
				AppSettings.setStringPref(AppSettings.filePathKey, "");
				AppSettings.saveSetting(CalendarMain.appContext, "LastDialogFilePath", "String", "", "", AppSettings.dataDirName + AppSettings.getDataSuffix(CalendarMain.appContext));
				AppSettings.saveSettingsFile(CalendarMain.appContext, true, AppSettings.dataDirName + AppSettings.getDataSuffix(CalendarMain.appContext) + ".dat");
				if (DialogHelper.isServerPath(AppSettings.getStringPref(AppSettings.filePathKey))) {
					CalendarMain.mainInstance.postMessage(CalendarMain.resources.getString(R.string.SavingFilepathSubscription));
					return;
				}
				else CalendarMain.displayToast2(context, CalendarMain.resources.getString(R.string.SavingFilepathSubscription), -1);
			}
			else {
				setCurrentPath(AppSettings.getStringPref(AppSettings.filePathKey));
				// With no server root set, a saved path shorter than the storage root (for example
				// "/") falls back to the default.
				if (DialogHelper.rootPath.length() == 0 && FileDialog.currentPath.length() < defaultFilePath.length()) // ensure that invalid entries are replaced by the default
					setCurrentPath(defaultFilePath);
			}
		}
		if (FileDialog.currentPath == null)
			setCurrentPath(defaultFilePath);
		// Folder-selection mode is re-derived from rootChanged on every initialisation.
		selectFoldersMode = rootChanged;
	}


	// ******************************** Listeners
	// ******************************************

	public final void addListener(DialogButtonAction listener) {
		primaryListeners.items.add(listener);
	}


	// ******************************** Methods
	// ********************************************

	public static String resolvePath(FileDialog fd, String s) {
		if (s.startsWith(CalendarUtils.pathSeparator))
			s = s.substring(CalendarUtils.pathSeparator.length());
		if (s.equals(".."))
			return getParentPath(FileDialog.currentPath);
		else return new File(FileDialog.currentPath, s).getPath();
	}


	/**
	 * Server paths are loaded on background threads, and waitForDelay blocks until they finish. A
	 * pendingTaskCount of -1 afterwards means the load failed, and the dialog falls back to the
	 * local storage root.
	 */
	public final void navigateTo(String newFilePath) {
		FileDialog.requestedPath = newFilePath;

		if (DialogHelper.isServerPath(newFilePath)) { // path originates from server
			Thread backgroundThread1 = new ProgressLoaderThread(0);
			backgroundThread1.start();

			if (!FileDialog.requestedPath.endsWith("/")) // truncate path to parent directory if it does not end in a slash
				FileDialog.requestedPath = getParentPath(FileDialog.requestedPath);

			Thread backgroundThread3 = new ProgressLoaderThread(1);
			// The counter is reset before the thread starts, so a -1 left by an earlier run is not
			// read as this run's failure.
			CalendarMain.pendingTaskCount = 0;
			backgroundThread3.start();
			CalendarMain.waitForDelay(); // wait for thread to complete
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (CalendarMain.pendingTaskCount == -1) { // error finding or connecting to path
				String filePath = Environment.getExternalStorageDirectory() + CalendarUtils.pathSeparator; // indicates preferred alternative path
				setCurrentPath(filePath);
				FileDialog.requestedPath = FileDialog.currentPath;
				loadFileList(FileDialog.requestedPath);
			}
		}
		else { // local path
			if (!(new File(FileDialog.requestedPath).isDirectory())) // truncate path to parent directory if it is not a directory
				FileDialog.requestedPath = getParentPath(FileDialog.requestedPath);
			String filePath = Environment.getExternalStorageDirectory() + CalendarUtils.pathSeparator; // indicates preferred alternative path
			// A local path shorter than the storage root is clamped to that root, so browsing
			// cannot go above it.
			if (FileDialog.requestedPath.length() < filePath.length())
				FileDialog.requestedPath = filePath; // truncate path back to local root if the loaded path is not part of it
			loadFileList(FileDialog.requestedPath);
		}
	}


	/**
	 * On API 30 and later this always returns the app-specific folder. Below that, the marker file
	 * UseThisPimlicalFolder.txt inside a Pimlical folder selects the whole external storage root.
	 */
	public static File getStorageDir(Context context) {
		if (Build.VERSION.SDK_INT >= 30) // API 30+
			return context.getExternalFilesDir(null);
		else { // allow for old Pimlical storage location for backwards compatibility
			if ((new File(Environment.getExternalStorageDirectory() + CalendarUtils.pathSeparator + "Pimlical" + CalendarUtils.pathSeparator + "UseThisPimlicalFolder.txt")).exists()) // a marker file selects the old location
				return Environment.getExternalStorageDirectory();
			else return context.getExternalFilesDir(null); // app-specific external files folder
		}
	}


	/**
	 * Returns the last path segment. A folder keeps its trailing separator so callers can tell it
	 * from a file. For example, with "/" as the separator, "/a/b.txt" gives "b.txt" and "name"
	 * gives "name".
	 */
	public static String getFileName(String path) {
		if (path.endsWith(CalendarUtils.pathSeparator)) { // provide file name for folder with trailing slash
			String s = StringHelpers.substringTrimmed(path, 1, 0);
			s = s.substring(s.lastIndexOf(CalendarUtils.pathSeparator) + 1, s.length());
			return s + CalendarUtils.pathSeparator;
		}
		else {
			if (path.contains(CalendarUtils.pathSeparator))
				return path.substring(path.lastIndexOf(CalendarUtils.pathSeparator) + 1, path.length());
		}
		return path;
	}


	/**
	 * The digit after the point is the remainder divided by the unit and then by 100. For example,
	 * 1536 gives 512/100 = 5, so "1.5 KB". Values under 1024 are shown as plain bytes.
	 */
	public static String formatSize(long z) { // formats file size into text
		if (z >= (1024L * 1024L * 1024L))
			return (z / (1024 * 1024 * 1024)) + "." + ((z % (1024 * 1024 * 1024)) / (1024 * 1024) / 100) + " GB";
		else if (z >= (1024L * 1024L))
			return (z / (1024 * 1024)) + "." + ((z % (1024 * 1024)) / 1024 / 100) + " MB";
		else if (z >= 1024)
			return (z / 1024) + "." + ((z % 1024) / 100) + " KB";
		else
			return z + " B";
	}


	public static String formatSizeShort(long z) { // formats file size into text
		if (z >= (1024L * 1024L * 1024L))
			return (z / (1024 * 1024 * 1024)) + "GB";
		else if (z >= (1024L * 1024L))
			return (z / (1024 * 1024)) + "MB";
		else if (z >= 1024)
			return (z / 1024) + "KB";
		else
			return z + "B";
	}


	/**
	 * Paths starting with ".." are returned unchanged. Otherwise a trailing "/" is dropped first,
	 * so "/a/b/" and "/a/b.txt" both give "/a/". A path with no "/" gets one appended: "abc" gives
	 * "abc/".
	 */
	public static String getParentPath(String filePath) {
		if (filePath.startsWith("..")) // required for recursive folder selection
			return filePath;
		if (filePath.endsWith("/")) // back up one folder
			filePath = StringHelpers.substringTrimmed(filePath, 1, 0);
		if (filePath.contains("/"))
			return filePath.substring(0, filePath.lastIndexOf("/") + 1);
		else return filePath + "/";
	}


	/**
	 * Lists a server directory through DialogHelper, reconnecting first if the socket is not
	 * connected. A non-empty result from syncWithServer means the sync failed, and false is
	 * returned. An invalid directory leaves fileNames empty but still returns true.
	 */
	public static boolean loadLocalFileList(String filePath) {
		setCurrentPath(filePath);

		// Define list object and populate with subdirectories and file names
		List<String> list = new ArrayList<>();
		boolean serverConnected = false;
		if (DialogHelper.serverConnection != null) {
			try {
				if (DialogHelper.serverConnection.socket != null && DialogHelper.serverConnection.socket.isConnected())
					serverConnected = true;
			} catch (Exception lex) {
				serverConnected = false;
			}
		}
		if (!serverConnected) {
			DialogHelper.connectServer();
			if (CalendarMain.syncWithServer(CalendarMain.appContext, DialogHelper.serverName, true).length() > 0)
				return false;
		}

		// Read the directory from the server
		if (DialogHelper.isValidDirectory(filePath)) {
			String parentPath = DialogHelper.getParentDirectory(filePath); // inserts an entry so that the parent folder can be accessed
			// ".." is offered only outside plain multi-select, and only when the path lies deeper
			// than the server root.
			if (!allowMultiSelect || selectFoldersMode) {
				if (parentPath.length() > 0 && filePath.length() > DialogHelper.rootPath.length())
					list.add("..");
			}
			String[] rawList = DialogHelper.listRawEntries(filePath, false, selectFoldersMode);

			if (rawList == null) {
				CalendarUtils.logError(CalendarMain.appContext, "FileDialog.loadLocalFileList()", "rawList[] array was null (?!)", null);
				return false;
			}
			String[] refinedList = null;

			for (int i = 0; i < rawList.length; i++) { // remove path elements ".." and "." because they are the parent directories
				if (!(rawList[i].equalsIgnoreCase("/.") || rawList[i].equalsIgnoreCase("/.."))) {
					if (refinedList == null)
						refinedList = new String[1];
					else {
						String[] newArray = new String[refinedList.length + 1];
						System.arraycopy(refinedList, 0, newArray, 0, refinedList.length);
						refinedList = newArray;
					}
					refinedList[refinedList.length - 1] = rawList[i];
				}
			}

			int fileCount = 0; // numbers items in folder
			// When a parent exists, filePaths[0] holds the parent path and entries start at index
			// 1.
			if (DialogHelper.getParentDirectory(filePath).length() > 0 && refinedList != null) { // create array of local path names
				filePaths = new String[refinedList.length + 1];
				filePaths[0] = parentPath; // full directory path
				fileCount++;
			}
			else if (refinedList != null)
				filePaths = new String[refinedList.length];

			if (refinedList != null) {
				for (int i = 0; i < refinedList.length; i++) {
					String fileName = refinedList[i]; // file name
					String fullPathName = filePath + fileName; // full directory path
					list.add(fileName);
					filePaths[fileCount] = fullPathName;
					fileCount++;
				}
			}
		}
		// Convert into an array
		fileNames = list.toArray(new String[0]);
		// altArray keeps the unsorted order for the related-name comparator, because fileNames is
		// sorted in place.
		String[] altArray = new String[fileNames.length];
		System.arraycopy(fileNames, 0, altArray, 0, fileNames.length);

		// Now sort the file names - this only affects the appearance in the Selection list
		Comparator<String> ignoreCaseAndPath = new SortingComparator(1);
		Comparator<String> matchRelatedFileName = new SortComparator(0, altArray);

		// Sort preference 0 sorts ignoring case and path, and 1 groups related file names. Any
		// other value is logged and leaves the list unsorted.
		if (AppSettings.getIntPref(AppSettings.sortKeyPref) == 0)
			Arrays.sort(fileNames, ignoreCaseAndPath);
		else if (AppSettings.getIntPref(AppSettings.sortKeyPref) == 1)
			Arrays.sort(fileNames, matchRelatedFileName);
		else
			CalendarUtils.logError(CalendarMain.appContext, "FileDialog.loadLocalFileList()", "Undefined Sort parameter in preference: FileManagerSort", null);
		return true;
	}


	/**
	 * Guarantees a trailing separator: "/x" becomes "/x/". A null argument throws
	 * NullPointerException on endsWith.
	 */
	public static void setCurrentPath(String currentPath2) {
		currentPath = currentPath2;
		if (!currentPath.endsWith(CalendarUtils.pathSeparator))
			currentPath = currentPath + CalendarUtils.pathSeparator;
	}


	/**
	 * Nothing is saved when showSubscriptionPrompt returns true. A server path is resolved by
	 * background task 2 through pendingPath, and a local non-directory is reduced to its parent
	 * folder. The settings file is rewritten only when the path differs ignoring case.
	 */
	public static void saveFilePath(String thisFilePath) {
		if (!CalendarUtils.showSubscriptionPrompt(CalendarMain.appContext, CalendarMain.resources.getString(R.string.SavingFilepath), false)) {
			if (DialogHelper.isServerPath(thisFilePath)) {
				pendingPath = thisFilePath;
				Thread backgroundThread4 = new BackgroundTask(2);
				CalendarMain.pendingTaskCount = 0;
				backgroundThread4.start();
				CalendarMain.waitForDelay(); // wait for thread to complete
				thisFilePath = pendingPath;
			}
			else if (!new File(thisFilePath).isDirectory())
				thisFilePath = getParentPath(thisFilePath); // allow for folder selections (returns parent folder)

			if (!thisFilePath.equalsIgnoreCase(AppSettings.getStringPref(AppSettings.filePathKey))) {
				AppSettings.setStringPref(AppSettings.filePathKey, thisFilePath);
				AppSettings.saveSettingsFile(CalendarMain.appContext, true, AppSettings.dataDirName + AppSettings.getDataSuffix(CalendarMain.appContext) + ".dat");
			}
		}
	}


	/**
	 * fileObjects[0] holds the parent folder when one exists, so listed entries start at index 1.
	 */
	public final void loadFileList(String filePath) {
		setCurrentPath(filePath);
		File pathFile = new File(filePath);

		// Define list object and populate with subdirectories and file names
		List<String> list = new ArrayList<>();
		String fullPathName = Environment.getExternalStorageDirectory() + CalendarUtils.pathSeparator; // indicates preferred alternative path
		if (pathFile.exists()) { // list of files for visible portion
			if (!allowMultiSelect || selectFoldersMode) {
				if (pathFile.getParentFile() != null && filePath.length() > fullPathName.length()) // prevents the parent folder of local root from being exposed
					list.add("..");
			}

			String[] fileList = pathFile.list(new ReadableFileFilter());
			int fileCount = 0; // numbers items in folder
			if (pathFile.getParentFile() != null && fileList != null) {
				fileObjects = new File[fileList.length + 1];
				fileObjects[0] = pathFile.getParentFile();
				fileCount++;
			}
			else if (fileList != null)
				fileObjects = new File[fileList.length];

			if (fileList != null) {
				for (int i = 0; i < fileList.length; i++) { // file name
					String fileName = fileList[i];
					File sel = new File(StringHelpers.appendTwoStrings(new StringBuilder().append(pathFile), CalendarUtils.pathSeparator, fileName));
					// Directories are shown with a leading separator. In plain multi-select they
					// are skipped, which leaves the unused trailing slots of fileObjects null.
					if (sel.isDirectory()) {// directories
						if (!allowMultiSelect || selectFoldersMode)
							fileName = StringHelpers.appendTwoStrings(new StringBuilder(), CalendarUtils.pathSeparator, fileName);
						else continue;
					}
					list.add(fileName);

					fileObjects[fileCount] = sel;
					fileCount++;
				}
			}
		}
		// Convert into an array
		fileNames = list.toArray(new String[0]);
		String[] altArray = new String[fileNames.length];
		System.arraycopy(fileNames, 0, altArray, 0, fileNames.length);

		// Now sort the file names - this only affects the appearance in the Selection list
		Comparator<String> ignoreCaseAndPath = new SortComparator(1, this);
		Comparator<String> matchRelatedFileName = new FileModifiedComparator(altArray);

		if (AppSettings.getIntPref(AppSettings.sortKeyPref) == 0)
			Arrays.sort(fileNames, ignoreCaseAndPath);
		else if (AppSettings.getIntPref(AppSettings.sortKeyPref) == 1)
			Arrays.sort(fileNames, matchRelatedFileName);
		else
			CalendarUtils.logError(CalendarMain.appContext, "FileDialog.loadLocalFileList()", "Undefined Sort parameter in preference: FileManagerSort", null);
	}


	/**
	 * navigateTo must run before the items are set, because it fills fileNames. checkedItems is
	 * rebuilt only when the entry count changes, so ticks survive a reload of the same size.
	 */
	public final void showDialog() { // create Dialog UI

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		dialog = null;
		if (!multiSelectMode)
			allowMultiSelect = false;
		if (currentPath == null)
			setCurrentPath(context.getExternalFilesDir(null).getPath() + CalendarUtils.pathSeparator);
		// The app's own files folder is shown as the Pimlical folder legend, and the storage root
		// is shown as a bare separator.
		String pathLabel = AppSettings.replaceSegment(currentPath, "Android/data/com.solnerix.PimlicalA/files/Pimlical", CalendarMain.resources.getString(R.string.PimlicalFolderLegend));
		pathLabel = AppSettings.replaceSegment(pathLabel, Environment.getExternalStorageDirectory().getPath() + CalendarUtils.pathSeparator, CalendarUtils.pathSeparator);

		if (DialogHelper.rootPath.length() > 0) {
			if (DialogHelper.isServerPath(currentPath)) { // server path
				// Server titles drop the server root and prefix the server name.
				String title = AppSettings.replaceSegment(pathLabel, DialogHelper.rootPath, CalendarUtils.pathSeparator);
				builder.setTitle(DialogHelper.serverName + ": " + title);
			}
			else { // local path while a server is configured
				String title = CalendarMain.resources.getString(R.string.LocalServerIndicator) + " " + pathLabel;
				builder.setTitle(title);
			}
		}
		else
			builder.setTitle(pathLabel);

		String legend = CalendarMain.resources.getString(R.string.RootFolder);
		if (DialogHelper.rootPath.length() > 0)
			legend = CalendarMain.resources.getString(R.string.RootFolders);
		builder.setPositiveButton(legend, new DialogClickHandler(this, 0));
		if (selectFoldersMode)
			builder.setNegativeButton(CalendarMain.resources.getString(R.string.SelectFolder), new DialogClickHandler(this, 1));
		else if (multiSelectMode)
			builder.setNegativeButton(CalendarMain.resources.getString(R.string.DoneMultiselectLegend), new DialogClickHandler(this, 2));
		else
			builder.setNegativeButton(CalendarMain.resources.getString(R.string.DoneLegend), new DialogClickHandler(this, 3));
		if (allowMultiSelect && !selectFoldersMode)
			builder.setNeutralButton(CalendarMain.resources.getString(R.string.PimlicalSelectAllLegend), new DialogClickHandler(this, 4)); // select all
		else if (!DialogHelper.isServerPath(currentPath)) // not offered for cloud-server paths
			builder.setNeutralButton(CalendarMain.resources.getString(R.string.PimlicalFolderLegend), new DialogClickHandler(this, 5)); // standard folder
		navigateTo(currentPath);

		if (allowMultiSelect && !selectFoldersMode) {
			if (checkedItems == null || checkedItems.length != fileNames.length) {
				checkedItems = new boolean[fileNames.length];
				Arrays.fill(checkedItems, false);
			}
			builder.setMultiChoiceItems(fileNames, checkedItems, new MultiChoiceListener(0, this));
		}
		else builder.setItems(fileNames, new DialogClickHandler(this, 6));

		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		// The dialog must be shown before getButton returns the buttons that the long-press
		// listeners attach to.
		dialog.show();
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// long presses on the dialog buttons
		if (multiSelectMode)
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnLongClickListener(new LongClickActionListener(this, 2));
		if (allowMultiSelect)
			dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnLongClickListener(new LongClickActionListener(this, 0));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnLongClickListener(new LongClickActionListener(this, 1));

		CalendarUtils.setButtonLines(dialog);
		// Shown again after setButtonLines adjusts the button layout.
		dialog.show();
	}


	public FileDialog() {
	}
}

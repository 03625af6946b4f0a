package com.solnerix.PimlicalA;
import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.Filter;
import BraviVan.StringHelpers;
import BraviVan.EventSelectionAdapter;
import BraviVan.SortingComparator;
import BraviVan.UniqueIDType;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Environment;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import java.util.Arrays;
import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.ItemLongClickListener;
import app.listeners.CalendarUiTask;

public class CalendarMain extends Activity implements GestureDetector.OnGestureListener {
	/** Stores a convenience reference to the application's resources */
	public static Resources resources;
	/** Stores a convenience reference to the <i>Calendar</i> <code>Context</code> */
	public static Context appContext;
	public static boolean activeFlag;
	/**
	* The <code>Dialog</code> object holding the Note field and Note icon
	*/
	public static Dialog editDialog;
	public static Dialog templatesDialog;
	public static Dialog timeDialog;
	public static boolean alwaysShow;
	/** Index of the currently highlighted digit button in the Time Picker */
	public static int selectedDigit;
	public static int colorCallback = 0;
	public static int findIcon4 = -1;
	public static String pendingText2 = "";
	public static boolean findInDescription = true;
	public static boolean alarmFromNotification = false;
	/**
	* Records whether the Note Icon is configured to self-change based on
	* the length of the displayed note.
	*/
	public static boolean isDynamicNoteIcon = false;
	public static String[] labels = null;
	public static final String logTag = "CalendarMain";
	/**
	* An <code>int[]</code> for buffering numbers entered into the Time Picker
	* <code>View</code>
	*/
	public static final int [] digitBuffer = new int[4];

	public EventSelectionAdapter dialogHelper;

	public final CalendarUiTask actionListener = new CalendarUiTask(this, 15);
	public final CalendarUiTask dayClickListener = new CalendarUiTask(this, 3);
	public final ItemLongClickListener cancelListener = new ItemLongClickListener(this, 2);
	public final ItemLongClickListener alarmListener = new ItemLongClickListener(this, 0);

	// ================ Static Methods
	/**
	* Removes corrupt records, parses categories, unlinks orphaned subordinate
	* Templates, sorts the records and converts old group-key Master/Subordinate
	* links to unique ID links. Saves if anything was changed.
	* @param context The <code>Context</code> used for the conversion prompt
	* @return The number of remaining records
	*/
	public static int sanitizeRecords(Context context) {
		// The loop counters are reused across the passes below.
		int i, j, k;
		boolean need2Save = false;

		//Check for corrupted data
		if (CalendarUtils.loadedRecords == null) return 0;
		int errorCount = 0;
		for (i = 0; i < CalendarUtils.loadedRecords.length; i++) {
			if (CalendarUtils.loadedRecords[i].description == null
					|| CalendarUtils.loadedRecords[i].description.length() == 0
					|| CalendarUtils.loadedRecords[i].apptStartDateTime == null
					|| CalendarUtils.loadedRecords[i].apptEndDateTime == null
					|| CalendarUtils.loadedRecords[i].uniqueID == null
					|| CalendarUtils.loadedRecords[i].uniqueID.uidString == null
					|| CalendarUtils.loadedRecords[i].uniqueID.uidString.length() == 0) {
				CalendarUtils.loadedRecords[i] = null;
				errorCount++;
			}
		}
		if (errorCount > 0) {
			// Corrupt entries were nulled in place above; the survivors are packed into a shorter
			// array, e.g. 10 records with 2 corrupt leave 8.
			CALrec[] cloned_data = new CALrec[CalendarUtils.loadedRecords.length - errorCount];
			j = 0;
			for (i = 0; i < CalendarUtils.loadedRecords.length; i++) {
				if (CalendarUtils.loadedRecords[i] == null) continue;
				cloned_data[j] = CalendarUtils.loadedRecords[i];
				j++;
			}
			CalendarUtils.loadedRecords = cloned_data;
			CalendarUtils.logError(appContext,"ExplodeTemplates()","Number of Corrupt Templates removed: "+String.valueOf(errorCount),null);
			need2Save = true;
		}

		boolean has_sub_templates = false;
		boolean has_masters = false;
		for (i = 0; i < CalendarUtils.loadedRecords.length; i++) {
			/* Parse categories first */
			CalendarUtils.loadedRecords[i].categories = AppSettings.parseCategories(CalendarUtils.loadedRecords[i].categoriesAsString);
			// Records with unparseable categories fall back to category 0, which forces a save.
			if (CalendarUtils.loadedRecords[i].categories == null) {
				CalendarUtils.loadedRecords[i].categories = new int[1];
				CalendarUtils.loadedRecords[i].categories[0] = 0;
				need2Save = true;
			}
			// Masters are tested first, so a Master that also has a templateUID is never counted
			// as a subordinate.
			if (CalendarUtils.loadedRecords[i].actionTags.contains("MasterTemplate")) {
				has_masters = true;
			}else if (CalendarUtils.loadedRecords[i].templateUID != null) {
				has_sub_templates = true;
				// A subordinate whose template cannot be found keeps the record but loses the
				// link.
				if (CalendarMain.findTemplateByUID(CalendarUtils.loadedRecords[i].templateUID) == null) {
					CalendarUtils.loadedRecords[i].templateUID = null;
					StringHelpers.appendAndShow(new StringBuilder("Orphaned Subordinate Template found - link removed: "), CalendarUtils.loadedRecords[i].description, appContext);
					need2Save = true;
				}
			}
		}

		/* Sort data after verification is complete */
		SortingComparator sorter = new SortingComparator(4);
		// Sorting happens after corrupt records are removed, because the comparator would
		// otherwise meet null entries.
		if (CalendarUtils.loadedRecords.length > 1) Arrays.sort(CalendarUtils.loadedRecords, 0, CalendarUtils.loadedRecords.length, sorter);

		/* Without any subordinate linked by unique ID, convert old group-key linked Masters/Subordinates */
		if (!has_sub_templates && has_masters) {
			// The conversion runs only when this check returns true.
			if (CalendarUtils.isPrefOff(context, "Converting old M/S mechanism to new V-4.3 M/S Mechanism", false)) {
				/* 
				* Each Master Record without a templateUID is linked to its own
				* Unique ID. Each subordinate sharing a group with it is
				* tagged with <i>SkipEdit</i> and gets the Master's Unique ID
				* as its templateUID.
				*/
				boolean alteredSubordinates = false;
				String [] parsedGroup = null;
				String [] parsedGroup2 = null;
				boolean itemMatched = false;

				for (j = 0; j < CalendarUtils.loadedRecords.length; j++) {
					if (!CalendarUtils.loadedRecords[j].actionTags.contains("MasterTemplate")
						|| CalendarUtils.loadedRecords[j].groupKey.length() <= 0) continue;
					// Masters already holding a templateUID are skipped, so they are not converted
					// again.
					if (CalendarUtils.loadedRecords[j].templateUID != null) continue;
					CalendarUtils.loadedRecords[j].templateUID = (UniqueIDType) CalendarUtils.loadedRecords[j].uniqueID.clone();
					/* Parse the GroupKey for matching Templates */
					parsedGroup = CalendarUtils.loadedRecords[j].groupKey.split(",");

					for (k = 0; k < CalendarUtils.loadedRecords.length; k++) {
						// Only non-Master records with a non-empty group key can become
						// subordinates.
						if (CalendarUtils.loadedRecords[k].actionTags.contains("MasterTemplate")
							|| CalendarUtils.loadedRecords[k].groupKey.length() <= 0) continue;
						parsedGroup2 = CalendarUtils.loadedRecords[k].groupKey.split(",");
						itemMatched = false;
						for (int i1 = 0; i1 < parsedGroup.length; i1++) {
							for (int i2 = 0; i2 < parsedGroup2.length; i2++)
								if (parsedGroup[i1].trim().equalsIgnoreCase(parsedGroup2[i2])) {
									if (!CalendarUtils.loadedRecords[k].actionTags.contains("SkipEdit")) {
										// The comma is only added when tags already exist, e.g.
										// "Alarm" becomes "Alarm,SkipEdit" and an empty value
										// becomes "SkipEdit"; the SkipEdit check above prevents
										// adding it twice.
										if (CalendarUtils.loadedRecords[k].actionTags.length() > 0) CalendarUtils.loadedRecords[k].actionTags = StringHelpers.appendTwoStrings(new StringBuilder(), CalendarUtils.loadedRecords[k].actionTags, ",");
										CalendarUtils.loadedRecords[k].actionTags = StringHelpers.appendTwoStrings(new StringBuilder(), CalendarUtils.loadedRecords[k].actionTags, "SkipEdit");
									}
									// A subordinate whose group matches several Masters is
									// relinked by each one in turn, so it ends up with the Unique
									// ID of the last matching Master in sorted order.
									CalendarUtils.loadedRecords[k].templateUID = (UniqueIDType) CalendarUtils.loadedRecords[j].uniqueID.clone(); /* Replace UniqueKey in subordinate */

									itemMatched = true;
									alteredSubordinates = true;
									// One matching key is enough to link; stop scanning this
									// subordinate's keys.
									break;
								}
							if (itemMatched) break;
						}					}
					// Set for every converted Master, even one that matched no subordinates.
					need2Save = true;
				}

				if (alteredSubordinates) {
					CalendarUtils.logWithUpdateTriggers(appContext, "One or more M/S groups converted to use new M/S linking mechanism");
				}				}		}

		// Every Master is relinked to its own Unique ID on each run, so need2Save is always true
		// whenever any Master exists and the records are saved on every call.
		if (has_masters) {
			for (i = 0; i < CalendarUtils.loadedRecords.length; i++) {
				if (!CalendarUtils.loadedRecords[i].actionTags.contains("MasterTemplate")) continue;
				CalendarUtils.loadedRecords[i].templateUID = (UniqueIDType) CalendarUtils.loadedRecords[i].uniqueID.clone(); /* Link master to its own Unique ID */
				need2Save = true;
			}		}

		// All changes above are saved once, here.
		if (need2Save) CalendarUtils.writeSystemPreferences(appContext);

		//Return
		return CalendarUtils.loadedRecords.length;
	}

	/**
	* Copies the current Filter into the saved Filter of the same name,
	* if it differs, and saves. Only applies when the current Filter's
	* date type is 0.
	*/
	public static void updateSavedFilter() {
		// Any exception is swallowed, so a failure leaves the saved Filter unchanged without
		// notice.
		try {
			if (CalendarUtils.currentFilter.filterDateType == 0) {
				for (int i = 0; i < CalendarUtils.savedFilters.length; i++) {
					// Names match case-insensitively, and only the first match is updated before
					// returning.
					if (CalendarUtils.savedFilters[i].filterName.equalsIgnoreCase(CalendarUtils.currentFilter.filterName)) {
						if (!Filter.isEqual(CalendarUtils.savedFilters[i], CalendarUtils.currentFilter)) {
							Filter.copyFilter(appContext, CalendarUtils.savedFilters[i], CalendarUtils.currentFilter);
							CalendarUtils.writeSystemPreferences(appContext);
						}
						return;
					}
				}
			}
		} catch (Exception e) {}
	}

	/**
	* Switches the Note icon depending on whether the note fits
	* within the Note field's maximum number of lines.
	*/
	public static void updateNoteIcon() {
		if (isDynamicNoteIcon) {
			try {
				TextView noteView = (EditText) editDialog.findViewById(R.id.Note);
				int lineCount = noteView.getLineCount();
				ImageView noteIcon = (ImageView) editDialog.findViewById(R.id.NoteIcon);
				// A line count of 0 shows the edit icon, as does a note longer than the maximum
				// number of lines.
				if (lineCount != 0 && lineCount <= noteView.getMaxLines()) {
					noteIcon.setImageDrawable(resources.getDrawable(R.drawable.noteicon));
				}else{
					noteIcon.setImageDrawable(resources.getDrawable(R.drawable.note_editicon));
				}
			} catch (Exception e) {
				CalendarUtils.logError(appContext, "UpdateNoteIcon()", "Error updating Note Icon", e);
			}
		}
	}

	/**
	* Returns the file extension of the specified file name.
	* @param input The name of a file
	* @return The <code>String</code> representing the file extension, else <i>null</i>
	*/
	public static String getFileExtension(String input) {
		int lastDelimiterIndex = 0;
		String fileExtension;
		// A query string is cut off before the last dot is searched, e.g. "a.ICS?x=1" gives "ics".
		if (input.indexOf("?") > -1) {
			fileExtension = input.substring(0, input.indexOf("?"));
		}else{fileExtension = input;}
		lastDelimiterIndex = fileExtension.lastIndexOf(".");
		if (lastDelimiterIndex == -1) {
			// No extension.
			return null;
		}
		fileExtension = fileExtension.substring(lastDelimiterIndex + 1);
		// Anything from a percent escape onward is dropped from the extension.
		if ( fileExtension.indexOf("%") > -1 ) {
			fileExtension = fileExtension.substring(0, fileExtension.indexOf("%"));
		}
		// Trailing path text after the extension is cut off, e.g. "file.ics/get" gives "ics", and
		// "host.com/page" gives "com".
		if ( fileExtension.indexOf("/") > -1 ) {
			fileExtension = fileExtension.substring(0, fileExtension.indexOf("/"));
		}
		return fileExtension.toLowerCase();
	}

	/** 
	* Returns a <code>Boolean</code> value indicating whether external 
	* storage is currently mounted
	* @return <code>true</code> if external storage is currently mounted, else <code>false</code>
	*/
	public static boolean isExternalStorageMounted() {
		String state = android.os.Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts, so read-only storage reports false.
		return state.equals(android.os.Environment.MEDIA_MOUNTED);
	}

	/** 
	* Sets up the Time Picker *text* label <code>View</code>s
	* @param dialog The <code>Dialog</code> <code>View</code> exposing the Time Picker
	* @param digitCount The number of buffered digits to show
	* @param targetDate The date whose time zone is shown
	*/
	public static void setupTimePicker(Dialog dialog, int digitCount, DateType targetDate) {
		Button button1 = (Button) dialog.findViewById(R.id.Hour1);
		Button button2 = (Button) dialog.findViewById(R.id.Hour2);
		Button button3 = (Button) dialog.findViewById(R.id.Minute1);
		Button button4 = (Button) dialog.findViewById(R.id.Minute2);
		Button button5 = (Button) dialog.findViewById(R.id.Pimlical3SetTimeZone);
		TextView view1 = (TextView) dialog.findViewById(R.id.TimePicker3_AmPm);
		int [] items = CalendarMain.digitBuffer;
		String timezoneName = "";

		// Only the first digitCount buttons get new text; the rest keep whatever they showed
		// before, and counts above 4 behave like 4.
		if (digitCount > 0) button1.setText(String.valueOf(items[0]));
		if (digitCount > 1) button2.setText(String.valueOf(items[1]));
		if (digitCount > 2) button3.setText(String.valueOf(items[2]));
		if (digitCount > 3) button4.setText(String.valueOf(items[3]));

		if (AppSettings.isTwelveHour(AppSettings.timeFormat)) {
			view1.setVisibility(View.VISIBLE);
		}else{view1.setVisibility(View.GONE);}

		// -1 and -2 are special zone values; any other index outside the loaded time zone table
		// shows the unknown label.
		if (targetDate.localeID == -1) {
			timezoneName = resources.getString(R.string.HomeTimezone);
		}else if (targetDate.localeID == -2) {
			timezoneName = resources.getString(R.string.AllTimezones);
		}else if (DateType.timeZones != null 
				&& targetDate.localeID >= 0 
				&& targetDate.localeID < DateType.timeZones.length) {
			timezoneName = DateType.timeZones[targetDate.localeID].fullDescription;
		}else {
			timezoneName = resources.getString(R.string.unknown_timezone);
		}
		button5.setText(timezoneName);
		// The selected digit is shown in red; a selectedDigit outside 0 to 3 leaves all four
		// buttons gray.
		button1.setBackgroundColor((CalendarMain.selectedDigit == 0) ? CALrec.redColor : Color.DKGRAY);
		button2.setBackgroundColor((CalendarMain.selectedDigit == 1) ? CALrec.redColor : Color.DKGRAY);
		button3.setBackgroundColor((CalendarMain.selectedDigit == 2) ? CALrec.redColor : Color.DKGRAY);
		button4.setBackgroundColor((CalendarMain.selectedDigit == 3) ? CALrec.redColor : Color.DKGRAY);
	}
}

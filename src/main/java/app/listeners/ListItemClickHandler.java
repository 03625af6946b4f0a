/*
 * Handles taps on the app's list views, and what a tap does depends entirely on the mode number
 * fixed when the listener is built. Mode 0 turns a tapped preference into editor state: it loads
 * the preference's type, value, default, options and enabled flag into static AppSettings fields,
 * then opens the dialog, picker or activity that matches the type string's prefix. Modes 1 and 2
 * record popup-list choices and ignore taps within 500 ms of the list appearing. Mode 3 opens or
 * restores calendar records, modes 4 and 5 police checkbox rules in selection dialogs, and mode 6
 * loads a template. Most state is read from and written to static CalendarMain and AppSettings
 * fields that the opened dialogs read afterwards, so those fields must be filled before the dialog
 * call.
 */
package app.listeners;

import BraviVan.AutoSync;
import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.DialogHelper;
import BraviVan.StringHelpers;

import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.solnerix.PimlicalA.AlarmActivity;
import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.ContactsActivity;
import com.solnerix.PimlicalA.MemoActivity;
import com.solnerix.PimlicalA.R;

import java.util.ArrayList;
import java.util.Arrays;

public final class ListItemClickHandler implements AdapterView.OnItemClickListener
{
	/**
	 * Picks the branch in onItemClick: 0 through 6 each have their own case, and any other value
	 * falls to the default attendee branch.
	 */
	public final int			mode;
	/**
	 * Instance used for some dialog and edit calls, while many others go through the static
	 * CalendarMain.mainInstance instead.
	 */
	public final CalendarMain	calendarMain;

	public ListItemClickHandler(CalendarMain calendarMain, int mode)
	{
		this.mode = mode;
		this.calendarMain = calendarMain;
	}
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		switch (mode)
		{
			case 0:
				// A preference was picked: open the editor that matches its type
				AppSettings.dialogText = CalendarMain.preferenceKeys.get(position);
				int prefIndex = AppSettings.findPrefIndex(CalendarMain.appContext, AppSettings.dialogText);
				Context context = CalendarMain.appContext;
				// When the key is not found, no editor opens and only the trailing showDialog(34)
				// runs.
				if (prefIndex >= 0)
				{
					AppSettings.prefIndex = prefIndex;
					AppSettings.prefType = CalendarMain.preferenceTypes.get(AppSettings.prefIndex);
					AppSettings.dialogText = CalendarMain.preferenceNames.get(AppSettings.prefIndex);
					int tagIndex = AppSettings.indexOfTag(CalendarMain.preferenceNames.get(AppSettings.prefIndex));
					// The tag comes from the PreferenceTags resource array, at the index that
					// indexOfTag gives for the preference name.
					AppSettings.prefTagName = CalendarMain.resources.getStringArray(R.array.PreferenceTags)[tagIndex];
					AppSettings.prefValue = CalendarMain.preferenceValues.get(AppSettings.prefIndex);
					// The chained assignment gives both pendingValue and prefDefault the default,
					// so an editor starts from the default rather than from prefValue.
					AppSettings.pendingValue = AppSettings.prefDefault = CalendarMain.preferenceDefaults.get(AppSettings.prefIndex);
					AppSettings.prefOptions = CalendarMain.activeFilterList.get(AppSettings.prefIndex);
					AppSettings.prefEnabled = AppSettings.resolveEnabled(CalendarMain.preferenceNames.get(
							AppSettings.prefIndex), true);
					// Prefix order matters because several type prefixes are prefixes of others:
					// "(durationlist)" must be tested before "(duration", and "(stringslist",
					// "(stringlist" and "(listofstrings)" before "(string". Moving a branch later
					// would hand those types to the wrong editor.
					if (AppSettings.prefType.toLowerCase().startsWith("(boolean"))
					{
						CalendarMain.mainInstance.showDialog(19);
					}
					else if (AppSettings.prefType.toLowerCase().startsWith("(char"))
					{
						CalendarMain.mainInstance.showDialog(20);
					}
					else if (AppSettings.prefType.toLowerCase().startsWith("(int"))
					{
						CalendarMain.mainInstance.showDialog(22);
					}
					else if (AppSettings.prefType.toLowerCase().startsWith("(shadeddates)"))
					{
						CalendarMain.mainInstance.showDialog(23);
					}
					else if (AppSettings.prefType.toLowerCase().startsWith("(font)"))
					{
						CalendarMain.pendingToastId = 1;
						CalendarMain.mainInstance.showDialog(24);
					}
					else if (AppSettings.prefType.toLowerCase().startsWith("(file)"))
					{
						CalendarMain.mainInstance.showDialog(25);
					}
					else if (AppSettings.prefType.toLowerCase().startsWith("(ringtone)"))
					{
						// While a ringtone is still playing, the tap only stops playback and no
						// picker opens; a second tap opens it.
						if (AlarmActivity.mediaPlayer != null)
						{
							AlarmActivity.releaseMediaPlayer();
						}
						else
						{
							Intent pickerIntent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
							String titleText = CalendarMain.resources.getString(R.string.select_ringtone_title);
							pickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, titleText);
							pickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
							pickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
							pickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL);
							String uriString = AppSettings.prefValue;
							// The stored value may carry a name before the "|" separator
							if ((uriString.length() > 0) && (uriString.indexOf("|") > 0))
							{
								uriString = StringHelpers.substringAfterIndex(uriString, "|", 1);
							}
							// The current ringtone is preselected in the picker, and the choice
							// comes back through the activity result with request code 6.
							Uri existingUri = Uri.parse(uriString);
							if (existingUri != null)
							{
								pickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, existingUri);
							}
							CalendarMain.mainInstance.startActivityForResult(pickerIntent, 6);
						}
					}
					else if (AppSettings.prefType.toLowerCase().startsWith("(durationlist)"))
					{
						CalendarMain.mainInstance.showDialog(26);
					}
					else if (AppSettings.prefType.toLowerCase().startsWith("(duration"))
					{
						// FreeTimeWanted uses duration type 10 and every other duration preference
						// uses 6.
						if (AppSettings.dialogText.equalsIgnoreCase("FreeTimeWanted"))
						{
							CalendarMain.durationType = 10;
						}
						else
						{
							CalendarMain.durationType = 6;
						}
						// The parsed duration is stored negated in selectedEventIndex, so a value
						// of 90 is stored as -90, and filterRecord is cleared before dialog 9
						// opens.
						CalendarMain.selectedEventIndex = -AppSettings.parseDurationMinutes(AppSettings.prefValue);
						CalendarMain.filterRecord = null;
						CalendarMain.mainInstance.showDialog(9);
					}
					else if (AppSettings.prefType.toLowerCase().startsWith("(time)"))
					{
						CalendarMain.currentDate = DateType.blank();
						// A time preference is stored as minutes after midnight; for example 570
						// gives hour 570/60 = 9 and minute 570%60 = 30, on an otherwise blank
						// date.
						int minutes = AppSettings.parseIntValue(AppSettings.prefValue);
						CalendarMain.currentDate.hour = (minutes / 60);
						CalendarMain.currentDate.minute = (minutes % 60);
						CalendarMain.mainInstance.showDateDialog(2, null);
					}
					else if (AppSettings.prefType.toLowerCase().startsWith("(recordtype)"))
					{
						String[] typeOptions = CalendarMain.resources.getStringArray(R.array.RecordTypes);
						int optionIndex;
						// The stored value is matched case-insensitively against the RecordTypes
						// options, and an unmatched value falls back to the first option (index
						// 0).
						for (optionIndex = 0; optionIndex < typeOptions.length; optionIndex++)
						{
							if (typeOptions[optionIndex].equalsIgnoreCase(AppSettings.prefValue))
							{
								break;
							}
						}
						if (optionIndex >= typeOptions.length)
						{
							optionIndex = 0;
						}
						CalendarMain.mainInstance.launchEditor(8, CalendarMain.resources.getString(R.string.SelectRecordType),
								typeOptions, optionIndex, false, null, null, null);
					}
					else if (AppSettings.prefType.toLowerCase().startsWith("(recordstatus)"))
					{
						String[] statusOptions = CalendarMain.resources.getStringArray(R.array.RecordStatus);
						int optionIndex;
						// Same matching as the record-type branch, against RecordStatus; an
						// unknown status preselects index 0.
						for (optionIndex = 0; optionIndex < statusOptions.length; optionIndex++)
						{
							if (statusOptions[optionIndex].equalsIgnoreCase(AppSettings.prefValue))
							{
								break;
							}
						}
						if (optionIndex >= statusOptions.length)
						{
							optionIndex = 0;
						}
						CalendarMain.mainInstance.launchEditor(9, CalendarMain.resources.getString(R.string.SelectRecordStatus),
								statusOptions, optionIndex, false, null, null, null);
					}
					else if (AppSettings.prefType.toLowerCase().startsWith("(apptcategory)"))
					{
						// NoAlarmsOnTheseCategories opens selection code 41, and other
						// appointment-category preferences open code 30; both pass true, whereas
						// the task-category branch passes false.
						if (AppSettings.dialogText.equalsIgnoreCase("NoAlarmsOnTheseCategories"))
						{
							CalendarMain.mainInstance.startCategorySelection(41, true);
						}
						else
						{
							CalendarMain.mainInstance.startCategorySelection(30, true);
						}
					}
					else if (AppSettings.prefType.toLowerCase().startsWith("(taskcategory)"))
					{
						CalendarMain.mainInstance.startCategorySelection(41, false);
					}
					else if (AppSettings.prefType.toLowerCase().startsWith("(contactcategory)"))
					{
						// The calendar file is fetched and local contacts are read before the
						// category names are collected, so the dialog lists categories from that
						// freshly read data; the current "|"-separated value gives the pre-checked
						// entries.
						AutoSync.getCalendarFile();
						ContactsActivity.readLocalContactsFile(CalendarMain.appContext);
						CalendarMain.categoryNames = ContactsActivity.getListOfAllCategories(CalendarMain.appContext).toArray(new String[0]);
						String[] selectedCategories = CalendarUtils.tokenize(AppSettings.prefValue, "|");
						CalendarMain.mainInstance.showCategoryDialog(33, selectedCategories);
					}
					else if (AppSettings.prefType.toLowerCase().startsWith("(memocategory)"))
					{
						// Mirrors the contact-category branch using memos and dialog 34.
						AutoSync.getCalendarFile();
						MemoActivity.readLocalMemosFile(CalendarMain.appContext);
						CalendarMain.categoryNames = MemoActivity.getListOfAllCategories(CalendarMain.appContext).toArray(new String[0]);
						String[] selectedCategories = CalendarUtils.tokenize(AppSettings.prefValue, "|");
						CalendarMain.mainInstance.showCategoryDialog(34, selectedCategories);
					}
					else if (AppSettings.prefType.toLowerCase().startsWith("(stringslist"))
					{
						// Drops the 12-character "(stringslist" prefix and the final character, so
						// a type of "(StringsListColors)" yields the id "Colors".
						String listId = AppSettings.prefType.substring(12, AppSettings.prefType.length() - 1);
						AppSettings.showStringsList(listId, "");
					}
					else if (AppSettings.prefType.toLowerCase().startsWith("(" + "Filter".toLowerCase()))
					{
						// Filter names are copied out and sorted, so the index passed to the
						// editor refers to the sorted order rather than to the order of
						// CalendarUtils.filters.
						CalendarMain.filterNames = new String[CalendarUtils.filters.length];
						for (int i = 0; i < CalendarUtils.filters.length; i++)
						{
							CalendarMain.filterNames[i] = CalendarUtils.filters[i].filterName;
						}
						Arrays.sort(CalendarMain.filterNames);
						int activeIndex = 0;
						for (activeIndex = 0; activeIndex < CalendarMain.filterNames.length; activeIndex++)
						{
							if (CalendarUtils.activeFilter.filterName.equalsIgnoreCase(CalendarMain.filterNames[activeIndex]))
							{
								break;
							}
						}
						CalendarMain.mainInstance.launchEditor(6, CalendarMain.resources.getString(R.string.SelectFilterSpinLabel),
								CalendarMain.filterNames, activeIndex, false, null, null, null);
					}
					else if (AppSettings.prefType.toLowerCase().startsWith("(date)"))
					{
						CalendarMain.currentDate = DateType.fromString(AppSettings.prefValue);
						// An unparseable or empty stored date falls back to today before the date
						// picker opens.
						if (CalendarMain.currentDate == null)
						{
							CalendarMain.currentDate = DateType.today();
						}
						CalendarMain.mainInstance.showPicker(7);
					}
					else if (AppSettings.prefType.toLowerCase().startsWith("(timezone)"))
					{
						try
						{
							CalendarMain.currentDate = DateType.today();
							// If resolving the stored zone throws, an alert shows the stored value
							// and the exception message, and localeID is set to -2; the timezone
							// list opens in both cases.
							CalendarMain.currentDate.localeID = DateType.timezoneId(context, AppSettings.prefValue, false, CalendarMain.resources);
						}
						catch (Exception e)
						{
							String alertTitle = CalendarMain.resources.getString(R.string.configuration_problem);
							StringBuilder alertText = new StringBuilder();
							StringHelpers.appendResAndString(CalendarMain.resources, R.string.invalid_timezone, alertText, " ");
							DialogHelper.showAlert(R.drawable.redx, CalendarMain.appContext, alertTitle,
									alertText.append(AppSettings.prefValue).append("\n").append(e.getMessage()).toString());
							CalendarMain.currentDate.localeID = -2;
						}
						CalendarMain.mainInstance.showTimezoneList(11);
					}
					else if (AppSettings.prefType.toLowerCase().startsWith("(dayofweek)"))
					{
						// The stored integer is passed directly as the preselected index into
						// DaysOfWeek.
						CalendarMain.mainInstance.launchEditor(10, CalendarMain.resources.getString(R.string.SelectDayOfWeek),
								CalendarMain.resources.getStringArray(R.array.DaysOfWeek), AppSettings.parseIntValue(AppSettings.prefValue), false, null, null, null);
					}
					else if (AppSettings.prefType.toLowerCase().startsWith("(stringlist"))
					{
						// A negative resource id means no string array is tied to this preference,
						// and the click does nothing further.
						int stringsResource = AppSettings.resourceIdFor(AppSettings.dialogText);
						if (stringsResource >= 0)
						{
							AppSettings.dialogItems = CalendarMain.resources.getStringArray(stringsResource);
							int activeIndex;
							for (activeIndex = 0; activeIndex < AppSettings.dialogItems.length; activeIndex++)
							{
								if (AppSettings.dialogItems[activeIndex].equalsIgnoreCase(AppSettings.prefValue))
								{
									break;
								}
							}
							// Unlike the record-type branch, an unmatched value here preselects -1
							// (no item) instead of the first item.
							if (activeIndex >= AppSettings.dialogItems.length)
							{
								activeIndex = -1;
							}
							CalendarMain.mainInstance.launchEditor(12, CalendarMain.resources.getString(R.string.SelectStringListSpinLabel),
									AppSettings.dialogItems, activeIndex, false, null, null, null);
						}
					}
					else if (AppSettings.prefType.toLowerCase().startsWith("(color)"))
					{
						CalendarMain.mainInstance.showDialog(29);
					}
					else if (AppSettings.prefType.toLowerCase().startsWith("(listofstrings)"))
					{
						// A null or empty value shows a single "(None)" entry, a value without "|"
						// shows one entry, and only a "|"-containing value is split into several.
						if ((AppSettings.prefValue == null) || (AppSettings.prefValue.length() == 0))
						{
							CalendarMain.stringListItems = new String[1];
							CalendarMain.stringListItems[0] = CalendarMain.resources.getString(R.string.NoneInParens);
						}
						else
						{
							if (!AppSettings.prefValue.contains("|"))
							{
								CalendarMain.stringListItems = new String[1];
								CalendarMain.stringListItems[0] = AppSettings.prefValue;
							}
							else
							{
								CalendarMain.stringListItems = AppSettings.splitList(AppSettings.prefValue);
							}
						}
						CalendarMain.mainInstance.launchEditor(44, AppSettings.dialogText, CalendarMain.stringListItems, 0,
								false, null, CalendarMain.resources.getString(R.string.Edit), CalendarMain.resources.getString(R.string.AddLegend));
					}
					else if (AppSettings.prefType.toLowerCase().startsWith("(string"))
					{
						if (AppSettings.dialogText.equalsIgnoreCase("FilterNamesForCommandBar"))
						{
							String namesList;
							int i;
							String[] currentFilterNames;
							// Every filter name is listed, and any name already saved in the
							// command-bar preference gets a "<Fn> " marker with its 1-based slot;
							// for example a saved "Work|Home" turns filter "Home" into "<F2>
							// Home". A null list means there are no filters and a toast is shown
							// instead.
							if ((CalendarUtils.filters != null) && (CalendarUtils.filters.length != 0))
							{
								// split takes a regular expression, so the pipe is escaped to
								// split on a literal "|".
								currentFilterNames = AppSettings.getPrefString(AppSettings.filterBarKey).split("\\|");
								namesList = "";
								for (i = 0; i < CalendarUtils.filters.length; i++)
								{
									if (namesList.length() > 0)
									{
										namesList += "|";
									}
									String filterName = CalendarUtils.filters[i].filterName;
									// Mark names already on the command bar with their slot number
									for (int j = 0; j < currentFilterNames.length; j++)
									{
										if (filterName.equalsIgnoreCase(currentFilterNames[j].trim()))
										{
											filterName = "<F" + (j + 1) + "> " + filterName;
										}
									}
									namesList = StringHelpers.concatPair(namesList, filterName);
								}
							}
							else
							{
								namesList = null;
							}
							if (namesList == null)
							{
								CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.NoFiltersFound));
							}
							else
							{
								AppSettings.showStringsList(namesList, "F");
							}
						}
						else if (AppSettings.dialogText.equalsIgnoreCase("TemplateNamesForCommandBar"))
						{
							String namesList;
							int i;
							String[] currentFilterNames;
							// Templates are listed by their description, collapsed to a single
							// trimmed line, and marked "<Tn> " when they match slot n of the saved
							// template command-bar preference.
							if ((CalendarUtils.loadedRecords != null) && (CalendarUtils.loadedRecords.length != 0))
							{
								currentFilterNames = AppSettings.getPrefString(AppSettings.templateBarKey).split("\\|");
								namesList = "";
								for (i = 0; i < CalendarUtils.loadedRecords.length; i++)
								{
									if (namesList.length() > 0)
									{
										namesList += "|";
									}
									String filterName = CalendarUtils.toSingleLine(CalendarUtils.loadedRecords[i].description, true).trim();
									for (int j = 0; j < currentFilterNames.length; j++)
									{
										if (filterName.equalsIgnoreCase(currentFilterNames[j].trim()))
										{
											filterName = "<T" + (j + 1) + "> " + filterName;
										}
									}
									namesList = StringHelpers.concatPair(namesList, filterName);
								}
							}
							else
							{
								namesList = null;
							}
							if (namesList == null)
							{
								CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.NoTemplates));
							}
							else
							{
								AppSettings.showStringsList(namesList, "T");
							}
						}
						else
						{
							// Any other "(string" preference uses the plain text editor, dialog
							// 21.
							CalendarMain.mainInstance.showDialog(21);
						}
					}
					else
					{
						// A type that matches none of the prefixes produces an internal-error
						// alert that names the type.
						String alertTitle = CalendarMain.resources.getString(R.string.InternalError);
						StringBuilder alertText = new StringBuilder();
						StringHelpers.appendResAndString(CalendarMain.resources, R.string.PreferenceTypeNotFound, alertText, " ");
						DialogHelper.showAlert(R.drawable.redx, CalendarMain.appContext, alertTitle,
								alertText.append(AppSettings.prefType).toString());
					}
				}
				// Runs after every mode-0 click, whether the key was found or not and whatever
				// editor was opened above.
				calendarMain.showDialog(34);
				break;

			case 1:
				// Ignore taps that arrive right after the list was shown
				long delta = System.currentTimeMillis() - CalendarMain.popupDisplayTime;
				// For example, a tap 300 ms after popupDisplayTime is only logged. A position of
				// -1 is also ignored.
				if (delta < 500L)
				{
					CalendarUtils.logWithUpdateTriggers(CalendarMain.appContext, "Popup Command Ignored: " + delta + " ms since list display");
				}
				else if (position != -1)
				{
					// Both selection fields get the position before the callback runs; the
					// callback receives false.
					CalendarMain.finalSelection = CalendarMain.selectedIndex = position;
					calendarMain.handleListSelectionCallback(false);
				}
				break;

			case 2:
				// Same 500 ms guard and -1 check as mode 1, but the choice is only recorded and no
				// callback runs.
				delta = System.currentTimeMillis() - CalendarMain.popupDisplayTime;
				if (delta < 500L)
				{
					CalendarUtils.logWithUpdateTriggers(CalendarMain.appContext, "Popup Command Ignored: " + delta + " ms since list display");
				}
				else if (position != -1)
				{
					CalendarMain.finalSelection = CalendarMain.selectedIndex = position;
				}
				break;

			case 3:
				// The result count is the tapped position minus listOffset; for example, position
				// 5 with offset 2 gives 3.
				CalendarMain.findResultCount = (position - CalendarMain.listOffset);
				CalendarMain.lastKeyAction = position;
				// While an automatic sync or calendar sync is running, records are not opened; a
				// notice about the active sync is shown instead.
				if ((!CalendarUtils.autoSyncRunning) && (!AutoSync.syncCalendars))
				{
					if (CalendarMain.selectedRecords != null)
					{
						// suppressClick makes one tap do nothing, and it is cleared at the end of
						// this branch, so it covers a single click only.
						if (!CalendarMain.suppressClick)
						{
							if (CalendarMain.multiSelect)
							{
								ArrayList<CALrec> selectedRecords = CalendarMain.getSelectedRecords();
								if (selectedRecords.size() > 0)
								{
									for (int i = 0; i < selectedRecords.size(); i++)
									{
										CalendarMain.filterRecord = selectedRecords.get(i);
										// Only deleted records with databaseID below 4 are
										// restored: deleted is set to false, archive gets that
										// same false, and each restored record runs the
										// Android-calendar restore and exit-from-edit steps before
										// dialog 7 shows the result.
										if ((CalendarMain.filterRecord.deleted) && (CalendarMain.filterRecord.databaseID < 4))
										{
											CalendarMain.filterRecord.archive = Boolean.valueOf(CalendarMain.filterRecord.deleted = false);
											CalendarMain.restoreAndroidCalendarRecord();
											CalendarUtils.alarmMinutes = null;
											calendarMain.exitFromEditDialog2();
										}
									}
									calendarMain.showDialog(7);
								}
							}
							else
							{
								boolean wasSearchActive = CalendarMain.searchActive;
								boolean wasExportPending = CalendarMain.exportPending;
								// Search is switched off and exportPending set while the record
								// opens; the previous values are put back only if opening throws.
								CalendarMain.searchActive = false;
								CalendarMain.exportPending = true;
								try
								{
									CALrec record = CalendarMain.selectedRecords.get(position);
									// A record opens when it is not deleted, or when it is deleted
									// but its databaseID is below 4; other deleted records only
									// show a toast.
									if ((!record.deleted) || (record.databaseID < 4))
									{
										calendarMain.editEvent(record);
									}
									else
									{
										CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.event_not_available));
									}
								}
								catch (Exception e)
								{
									CalendarMain.searchActive = wasSearchActive;
									CalendarMain.exportPending = wasExportPending;
									CalendarUtils.logWithUpdateTriggers(CalendarMain.appContext, "Event open failed: " + e);
									CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.event_not_available));
								}
							}
						}
					}
					else if (CalendarMain.eventSelectionDialog != null)
					{
						CalendarMain.eventSelectionDialog.dismiss();
						CalendarMain.eventSelectionDialog = null;
					}
					CalendarMain.suppressClick = false;
				}
				else
				{
					CalendarMain.showAutosyncActive(CalendarMain.appContext);
				}
				break;

			case 4:
				// "Unfiled" excludes every other category
				ListView theList = (ListView) CalendarMain.listSelectionDialog.findViewById(R.id.ListSelectionList);
				// Out-of-range positions are ignored before categoryNames is indexed.
				if ((position < 0) || (position >= CalendarMain.categoryNames.length))
				{
					break;
				}
				// Tapping the unfiled entry unchecks every other entry, and tapping any other
				// entry unchecks the first unfiled entry found, so the two kinds are never left
				// checked together.
				if (CalendarMain.categoryNames[position].equalsIgnoreCase(CalendarMain.resources.getString(R.string.unfiled_category)))
				{
					for (int i = 0; i < CalendarMain.categoryNames.length; i++)
					{
						if (i != position)
						{
							theList.setItemChecked(i, false);
						}
					}
				}
				else
				{
					for (int i = 0; i < CalendarMain.categoryNames.length; i++)
					{
						if (!CalendarMain.categoryNames[i].equalsIgnoreCase(CalendarMain.resources.getString(R.string.unfiled_category)))
						{
							continue;
						}
						theList.setItemChecked(i, false);
						break;
					}
				}
				break;

			case 5:
				theList = (ListView) CalendarMain.listSelectionDialog.findViewById(R.id.ListSelectionList);
				// In the pick-one-to-move step, checking exactly one item switches the dialog
				// title to the ordering label and relabels the OK button as back-to-selection.
				if ((CalendarMain.listDialogTitle.equalsIgnoreCase(CalendarMain.resources.getString(R.string.SelectOneItemToMove))) && (theList.getCheckedItemCount() == 1))
				{
					CalendarMain.listSelectionDialog.setTitle(CalendarMain.resources.getString(R.string.SelectStringsListOrderSpinLabel));
					((Button) CalendarMain.listSelectionDialog.findViewById(R.id.listSelectionOK)).setText(CalendarMain.resources.getString(R.string.back_to_selection));
				}
				else if (((CalendarMain.listDialogTitle.equalsIgnoreCase(CalendarMain.resources.getString(R.string.SelectStringsListOrderSpinLabel)))
						|| (CalendarMain.listDialogTitle.equalsIgnoreCase(CalendarMain.resources.getString(R.string.SelectOneItemToMove))))
						&& (theList.getCheckedItemCount() > 1))
				{
					// In either move step, a tap that leaves more than one item checked is undone,
					// with a toast asking for a single item.
					theList.setItemChecked(position, false);
					CalendarMain.displayToast2(CalendarMain.appContext, CalendarMain.resources.getString(R.string.SelectOneItemToMove), 1);
				}
				else
				{
					if ((AppSettings.dialogText.equalsIgnoreCase("FilterNamesForCommandBar")) || (AppSettings.dialogText.equalsIgnoreCase("TemplateNamesForCommandBar")))
					{
						String prefixKey;
						// At most 8 command-bar entries may be checked; a ninth tap is undone with
						// a toast.
						if (theList.getCheckedItemCount() > 8)
						{
							theList.setItemChecked(position, false);
							CalendarMain.displayToast2(CalendarMain.appContext, CalendarMain.resources.getString(R.string.SelectMaxOf8Items), 1);
						}
						else if (!theList.isItemChecked(position))
						{
							// Item was unchecked: drop its slot marker and its selection entry
							if ((AppSettings.dialogItems[position].startsWith("<"))
									&& (!AppSettings.dialogItems[position].startsWith("<<"))
									&& (AppSettings.dialogItems[position].contains("> ")))
							{
								AppSettings.dialogItems[position] = StringHelpers.substringAfterIndex(AppSettings.dialogItems[position],
										"> ", 2);
							}
							// The new array is one shorter and copies every index except the
							// tapped position, which relies on that position being present exactly
							// once in selectedIndices.
							int[] selectedItems = new int[CalendarMain.selectedIndices.length - 1];
							int newIndex = 0;
							for (int i = 0; i < CalendarMain.selectedIndices.length; i++)
							{
								int selectedIndex = CalendarMain.selectedIndices[i];
								if (position == selectedIndex)
								{
									;
								}
								else
								{
									selectedItems[(newIndex++)] = selectedIndex;
								}
							}
							CalendarMain.selectedIndices = selectedItems;
							// Saving the items, refreshing listItems and reshowing dialog 13
							// redraws the list with the changed markers.
							AppSettings.saveDialogItems();
							CalendarMain.listItems = AppSettings.dialogItems;
							calendarMain.showDialog(13);
						}
						else
						{
							// Item was checked: mark it with its new slot number and append it
							if (AppSettings.dialogText.equalsIgnoreCase("FilterNamesForCommandBar"))
							{
								prefixKey = "F";
							}
							else
							{
								prefixKey = "T";
							}
							if ((AppSettings.dialogItems[position].startsWith("<"))
									&& (!AppSettings.dialogItems[position].startsWith("<<"))
									&& (AppSettings.dialogItems[position].contains("> ")))
							{
								AppSettings.dialogItems[position] = StringHelpers.substringAfterIndex(AppSettings.dialogItems[position],
										"> ", 2);
							}
							// The slot number is the checked count after this tap, so checking
							// "Home" as the third item gives "<F3> Home"; any older marker is
							// stripped first so markers do not stack.
							AppSettings.dialogItems[position] = ("<" + prefixKey + theList.getCheckedItemCount() + "> " + AppSettings.dialogItems[position]);
							// The tapped position is appended at the end, so selectedIndices keeps
							// the order in which items were checked.
							int[] selectedItems = new int[CalendarMain.selectedIndices.length + 1];
							System.arraycopy(CalendarMain.selectedIndices, 0, selectedItems, 0, CalendarMain.selectedIndices.length);
							CalendarMain.selectedIndices = selectedItems;
							CalendarMain.selectedIndices[(selectedItems.length - 1)] = position;
							AppSettings.saveDialogItems();
							CalendarMain.listItems = AppSettings.dialogItems;
							calendarMain.showDialog(13);
						}
					}
				}
				break;

			case 6:
				// A non-negative position loads that backup record as the template, and it also
				// becomes currentViewMode and supplies lastTitle; the template dialog is dismissed
				// even when the position is negative.
				if (position >= 0)
				{
					CalendarMain.lastTitle = CalendarUtils.backupRecords[position].description;
					CalendarMain.currentViewMode = position;
					calendarMain.loadTemplate(CalendarUtils.backupRecords[position], -1);
				}
				if (CalendarMain.templateDialog != null)
				{
					CalendarMain.templateDialog.dismiss();
					CalendarMain.templateDialog = null;
				}
				break;

			default:
				// The tapped position is stored both as the attendee index and as the
				// selected record count.
				CalendarMain.attendeeIndex = position;
				CalendarMain.selectedRecordCount = position;
				calendarMain.showDialog(32);
		}
	}
}

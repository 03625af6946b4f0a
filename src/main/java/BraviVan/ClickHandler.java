/*
 * Handles taps on the icons of an event row, with each instance fixed to one action code that
 * picks a branch of the switch. Most branches read the clicked view's Integer tag as an index into
 * CalendarMain.selectedRecords and usually store that row in CalendarMain's static fields
 * (filterRecord, currentRecord, findResultCount) before they open a dialog, toast, editor, dialer
 * or map. All shared state lives in static fields of CalendarMain and EventSelectionAdapter, so
 * each branch sets those fields before the call or dialog that follows it. The repeat branch also
 * counts past, future and status-coded occurrences and can list every instance date.
 */
package BraviVan;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.ContactsActivity;
import com.solnerix.PimlicalA.R;

import androidx.core.app.ActivityCompat;
import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.RecordStore;
import androidx.core.content.ContextCompat;

/**
 * Click listener for the icons of an event row, with one instance per action code. For every
 * action that reads it, the clicked view's tag must hold an Integer index into
 * CalendarMain.selectedRecords.
 */
public final class ClickHandler implements View.OnClickListener
{
	/**
	 * Used only by actions 12 and 13, which pass it to EventSelectionAdapter.showLinkedItems.
	 */
	public final EventSelectionAdapter owner;
	/**
	 * Chooses the switch branch in onClick: 0 to 15 have their own case, and any other value,
	 * negative ones included, runs the default branch.
	 */
	public final int action;

	public ClickHandler(EventSelectionAdapter owner, int action)
	{
		this.action = action;
		this.owner = owner;
	}

	/**
	 * Most branches do nothing when CalendarMain.selectedRecords is null; a tag that is not an Integer
	 * fails at the cast with a ClassCastException.
	 */
	@Override
	public final void onClick(View view)
	{
		// The action is fixed at construction, so one listener always does the same thing no
		// matter which row's view it is attached to.
		switch (this.action) 
		{
		// Open hyperlink, or offer a choice when there are several.
		case 0: 
		{
			if (CalendarMain.selectedRecords != null)
			{
				// filterRecord is set before the link source is built and is also passed to
				// openHyperlink below.
				CalendarMain.filterRecord = CalendarUtils.copyRecord(CalendarMain.selectedRecords.get((Integer)view.getTag()));
				// Gives the row's position relative to listOffset: for example, tag 12 with
				// listOffset 10 stores 2.
				CalendarMain.findResultCount = (Integer)view.getTag() - CalendarMain.listOffset;
				
				// A null result leaves the click with no visible effect.
				CalendarMain.choiceStrings = AppSettings.extractLinks(CalendarUtils.buildLinkSource());
				if (CalendarMain.choiceStrings != null)
				{
					// Any length other than one, zero included, goes to the chooser branch.
					if (CalendarMain.choiceStrings.length == 1)
						CalendarMain.mainInstance.openHyperlink(CalendarMain.filterRecord, CalendarMain.choiceStrings[0]);
					else
					{
						String title = CalendarMain.resources.getString(R.string.HyperlinkDialogTitle);
						int length = CalendarMain.choiceStrings.length;
						// The shortened labels go into this separate array, so
						// CalendarMain.choiceStrings keeps the full paths and position i in both
						// arrays names the same link.
						String[] choiceStrings2 = new String[length];

						// Shorten each link path.
						String pimlicalFolderLegend = CalendarMain.resources.getString(R.string.PimlicalFolderLegend);
						System.arraycopy(CalendarMain.choiceStrings, 0, choiceStrings2, 0, CalendarMain.choiceStrings.length);
						for (int i = 0; i < length; i++)
						{
							// Swaps the app's calendar folder path for the localized legend, so
							// long paths are shorter to display.
							choiceStrings2[i] = AppSettings.replaceText(choiceStrings2[i], "Android/data/com.example.calendar/files/Calendar", pimlicalFolderLegend);
							// Removes the external-storage root while keeping a leading separator:
							// if the root is "/sdcard" and pathSeparator is "/",
							// "/sdcard/docs/a.txt" becomes "/docs/a.txt".
							choiceStrings2[i] = AppSettings.replaceText(choiceStrings2[i], Environment.getExternalStorageDirectory().getPath() + CalendarUtils.pathSeparator, CalendarUtils.pathSeparator);
						}
						// Shows the chooser with the shortened labels and the localized hyperlink
						// title.
						CalendarMain.mainInstance.launchEditor(27, title, choiceStrings2, -1, false, null, null, null);
					}
				}
			}
			break;
		}
		// Dial phone number or open location in maps.
		case 1: 
		{
			if (CalendarMain.selectedRecords != null)
			{
				CalendarMain.filterRecord = CalendarUtils.copyRecord(CalendarMain.selectedRecords.get((Integer)view.getTag()));
				CalendarMain.findResultCount = (Integer)view.getTag() - CalendarMain.listOffset;
				
				// If phone number, open appropriate app to dial or save.
				if (CalendarUtils.isPlainLocation(CalendarMain.filterRecord))
				{
					// Check whether call-phone permission available.
					if (ContextCompat.checkSelfPermission(CalendarMain.appContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
					{
						// When the rationale is due, only the explanation is shown; nothing is
						// requested or dialed on this click.
						if (ActivityCompat.shouldShowRequestPermissionRationale(CalendarMain.mainInstance, Manifest.permission.CALL_PHONE))
							// Inform user why needed.
							CalendarMain.showPhonePermissionRationale();
						// Ask for call-phone permission.
						else
						{
							// The flag is cleared before the request. Request code 3 is the value
							// the activity's permission-result callback receives for this request.
							CalendarMain.callPhoneRequested = false;
							ActivityCompat.requestPermissions(CalendarMain.mainInstance, new String[] {Manifest.permission.CALL_PHONE}, 3);
						}
					}
					else
					{
						// A comma means several numbers are stored in the location, so the user
						// picks one instead of dialing directly.
						if (CalendarMain.filterRecord.location.contains(","))
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(CalendarMain.appContext);
							builder.setTitle(CalendarMain.resources.getString(R.string.SelectPhoneNumber));
							builder.setNegativeButton(CalendarMain.resources.getString(R.string.Cancel), new ActionDialogListener(0));
							builder.setOnCancelListener(new CancelDialogListener(0));
							// Limit -1 keeps trailing empty entries: "111, 222," splits into
							// "111", " 222" and "", which the loop trims to "111", "222" and "".
							EventSelectionAdapter.labelStrings = CalendarMain.filterRecord.location.split(",", -1);
							// Strip spaces at front of subsequent numbers.
							for (int i = 0; i < EventSelectionAdapter.labelStrings.length; i++)
								EventSelectionAdapter.labelStrings[i] = EventSelectionAdapter.labelStrings[i].trim();
							// The first number starts checked.
							final int currentSelection = 0;
							builder.setSingleChoiceItems(EventSelectionAdapter.labelStrings, currentSelection, new ActionDialogListener(1));
							final AlertDialog alert = builder.create();
							alert.show();
						}
						else
							ContactsActivity.dialNumber(CalendarMain.appContext, CalendarMain.filterRecord.location);
					}
				}
				else
					// Enter location into Maps.
					CalendarUtils.openMapLocation(CalendarMain.filterRecord.location);
			}
			break;
		}
		// Display note.
		case 2: 
		{
			if (CalendarMain.selectedRecords != null)
			{
				// This branch reads the list entry directly and sets only findResultCount, leaving
				// filterRecord and currentRecord as they were.
				CALrec tempRecord = CalendarMain.selectedRecords.get((Integer)view.getTag());
				CalendarMain.findResultCount = (Integer)view.getTag() - CalendarMain.listOffset;
				AlertDialog.Builder builder = new AlertDialog.Builder(CalendarMain.mainInstance);
				EditText editText = new EditText(CalendarMain.mainInstance);
				editText.setText(tempRecord.note);
				// Tab stops are applied only when the note has a tab, over the whole note from 0
				// to its length, and the spanned text replaces the plain text set above.
				if (tempRecord.note.contains("\t"))
				{
					// Apply tab stops to display.
					SpannableStringBuilder builder2 = new SpannableStringBuilder(tempRecord.note);
					CalendarMain.applyTabStops(builder2, editText, 0, tempRecord.note.length());
					editText.setText(builder2);
				}
				if (CalendarUtils.isPrefOff(CalendarMain.appContext, "Note Text Supports Copy", false))
					CalendarMain.enableFilteredInput(editText);
				// Otherwise just make non-editable (no cursor).
				else
				{
					// Not focusable but still clickable, so the text shows with no cursor or
					// keyboard.
					editText.setFocusable(false);
					editText.setClickable(true);
				}
				builder.setView(editText);
				builder.setIcon(R.drawable.noteicon);
				builder.setTitle(CalendarMain.resources.getString(R.string.NoteContents));
				// This listener is given this handler, unlike the repeat dialog's OK button, which
				// gets null.
				builder.setPositiveButton(CalendarMain.resources.getString(R.string.OK),
							new DialogClickListener(0, this));
				builder.show();
			}
			break;
		}
		// On alarm icon click.
		case 3: 
		{
			if (CalendarMain.selectedRecords != null)
			{
				// Get clicked record.
				CALrec tempRecord = CalendarMain.selectedRecords.get((Integer)view.getTag());
				// currentRecord and filterRecord each get their own copyRecord result taken from
				// the same list entry.
				CalendarMain.currentRecord = CalendarUtils.copyRecord(tempRecord);
				CalendarMain.filterRecord = CalendarUtils.copyRecord(tempRecord);
				CalendarMain.findResultCount = (Integer)view.getTag() - CalendarMain.listOffset;

				// Each line is numbered by its alarm slot, not by a running count: with only the
				// second alarm set, the message is "\n2: " followed by that alarm's time, and with
				// none set it stays empty.
				String message = "";

				if (tempRecord.primaryAlarm != null)
				{
					message = "1: ";
					message += CalendarUtils.getAlarmTimeText(tempRecord, tempRecord.primaryAlarm);
				}
				if (tempRecord.secondaryAlarm != null)
					message = StringHelpers.newBuilderPair(message, "\n2: ")
						.append(CalendarUtils.getAlarmTimeText(tempRecord, tempRecord.secondaryAlarm)).toString();
				if (tempRecord.thirdAlarm != null)
					message = StringHelpers.newBuilderPair(message, "\n3: ")
						.append(CalendarUtils.getAlarmTimeText(tempRecord, tempRecord.thirdAlarm)).toString();
				if (tempRecord.fourthAlarm != null)
					message = StringHelpers.newBuilderPair(message, "\n4: ")
						.append(CalendarUtils.getAlarmTimeText(tempRecord, tempRecord.fourthAlarm)).toString();
				if (tempRecord.fifthAlarm != null)
					message = StringHelpers.newBuilderPair(message, "\n5: ")
						.append(CalendarUtils.getAlarmTimeText(tempRecord, tempRecord.fifthAlarm)).toString();

				DialogHelper.showMessage(R.drawable.alarmicon, CalendarMain.appContext, CalendarMain.resources.getString(R.string.AlarmDialogTitle), message);
			}
			break;
		}
		// Display repeat info.
		case 4: 
		{
			if (CalendarMain.selectedRecords != null)
			{
				CALrec record = CalendarMain.selectedRecords.get((Integer)view.getTag());
				CalendarMain.findResultCount = (Integer)view.getTag() - CalendarMain.listOffset;
				// Irregular repeat parents get a separate icon; every other record keeps the
				// repeat icon.
				int iconValueId = R.drawable.repeaticon;
				String message;
				if (record.isIrregularRepeatParent)
					iconValueId = R.drawable.irregularparent;
				message = record.description + AppSettings.lineBreak;
				StringBuilder messageBuilder = StringHelpers.newBuilderWith(message);
				// Appends the start-date label to messageBuilder in place; the return value is not
				// used.
				StringHelpers.newBuilderWithResAndString(CalendarMain.resources, R.string.start_date, messageBuilder, " ");
				message = messageBuilder.append(record.apptStartDateTime.formatDateTime(true)).append(AppSettings.lineBreak).toString();
				// The repeat text is given the appointment's length, worked out as end minus
				// start.
				message = StringHelpers.newBuilderWith(message)
							.append(CalendarUtils.getRepeatString(record, record.repeat,
							record.apptEndDateTime.differenceFrom(record.apptStartDateTime)))
							.toString();
				// scanDateType is the cursor for the occurrence scan and starts from a clone of
				// the record's start.
				DateType scanDateType = (DateType)record.apptStartDateTime.clone();
				// The current time is read once, so every prior/future comparison in this click
				// uses the same instant.
				DateType dateTypeP = DateType.now();
				int futureOccurrences = 0;
				int priorOccurrences = 0;
				int canceledCount = 0;
				int completedCount = 0;
				int deferredCount = 0;
				int absentCount = 0;

				// Single regular repeat: scan all instances.
				if (record.repeat != null)
				{
					// advanceRepeat's boolean result decides whether there is an occurrence to
					// count. After each counted occurrence the cursor moves on by advance(1), so
					// the next call begins past it.
					if (record.repeat != null && CalendarUtils.advanceRepeat(record, scanDateType))
					{
						// An occurrence at exactly the current time counts as future.
						if (scanDateType.compareDateTime(dateTypeP) < 0)
							priorOccurrences++;
						else
							futureOccurrences++;
						// Scan for certain code types.
						if (record.status == 2)
							canceledCount++;
						else if (record.status == 1)
							completedCount++;
						else if (record.status == 3)
							deferredCount++;
						else if (record.status == 4)
							absentCount++;

						// The scan ends when the cursor can no longer advance or when
						// advanceRepeat reports no further occurrence.
						while (scanDateType.advance(1)
								&& CalendarUtils.advanceRepeat(record, scanDateType))
						{
							if (scanDateType.compareDateTime(dateTypeP) < 0)
								priorOccurrences++;
							else
								futureOccurrences++;
							// Scan for certain code types.
							if (record.status == 2)
								canceledCount++;
							else if (record.status == 1)
								completedCount++;
							else if (record.status == 3)
								deferredCount++;
							else if (record.status == 4)
								absentCount++;
						}
					}
				}

				// Continue scanning for certain code types (for regular or irregular).
				// Single or irregular repeat: scan all records for occurrences/instances.
				if (record.repeat != null	|| record.isIrregularRepeatParent)
				{
					// Goes through every stored record by index, so child instances are found
					// wherever they sit in storage.
					for (int i = 0; i < CalendarUtils.recordCount; i++)
					{
						CALrec indexedRecord = CalendarUtils.getRecord(i, true);
						// Deleted records are skipped, so they add to no counter.
						if (!indexedRecord.deleted)
						{
							// Children are the records whose repeatParentUID matches this record's
							// uniqueID. Their own start dates and statuses are counted, on top of
							// any regular occurrences found above.
							if (CalendarUtils.sameUniqueId(record.uniqueID, indexedRecord.repeatParentUID))
							{
								if (indexedRecord.apptStartDateTime.compareDateTime(dateTypeP) < 0)
									priorOccurrences++;
								else
									futureOccurrences++;

								// Scan for certain code types.
								if (indexedRecord.status == 2)
									canceledCount++;
								else if (indexedRecord.status == 1)
									completedCount++;
								else if (indexedRecord.status == 3)
									deferredCount++;
								else if (indexedRecord.status == 4)
									absentCount++;
							}
						}
					}

					// The prior count is always shown here. The future count is shown only for
					// records with no regular repeat or with a repeat end date, and a status line
					// appears only when its count is above zero.
					message = StringHelpers.newBuilderWith(message).append(AppSettings.lineBreak)
								.append(CalendarMain.resources.getString(R.string.PriorOccurrences)).append(" ")
								.append(priorOccurrences).toString();
					if (record.repeat == null || record.repeat.repeatEndDate != null)
						message = StringHelpers.newBuilderPair(message, AppSettings.lineBreak)
									.append(CalendarMain.resources.getString(R.string.FutureOccurrences)).append(" ")
									.append(futureOccurrences).toString();
					if (completedCount > 0)
						message = StringHelpers.newBuilderPair(message, AppSettings.lineBreak)
									.append(CalendarMain.resources.getString(R.string.completed)).append(": ")
									.append(completedCount).toString();
					if (canceledCount > 0)
						message = StringHelpers.newBuilderPair(message, AppSettings.lineBreak)
									.append(CalendarMain.resources.getString(R.string.canceled)).append(": ")
									.append(canceledCount).toString();
					if (deferredCount > 0)
						message = StringHelpers.newBuilderPair(message, AppSettings.lineBreak)
									.append(CalendarMain.resources.getString(R.string.deferred)).append(": ")
									.append(deferredCount).toString();
					if (absentCount > 0)
						message = StringHelpers.newBuilderPair(message, AppSettings.lineBreak)
									.append(CalendarMain.resources.getString(R.string.absent)).append(": ")
									.append(absentCount).toString();
				}

				/* Optionally open new dialog with repeat date list.
				 * Scan again for dates, build list, then list followed by dialog.
				 */
				boolean listAllRepeatDates = CalendarUtils.isPrefOff(CalendarMain.appContext, "List All Repeat Dates", false); 
				// Only when the list is wanted are the dates gathered again and the dialog built
				// with a date list.
				if (listAllRepeatDates)
				{
					// If regular repeat, recreate dates scan.
					if (record.repeat != null)
					{
						// Init and size array to zero.
						EventSelectionAdapter.dateTypes = new DateType[0];
						// Starts from minimumDate, so the list holds every regular occurrence from
						// the earliest one, not just those after the record's start.
						scanDateType = (DateType)DateType.minimumDate.clone();
						// Add each repeat date.
						while (CalendarUtils.advanceRepeat(record, scanDateType))
						{
							DateType[] oldDates = EventSelectionAdapter.dateTypes;
							// Each new date grows the array by one and copies the earlier entries
							// across.
							EventSelectionAdapter.dateTypes = new DateType[oldDates.length + 1];
							System.arraycopy(oldDates, 0, EventSelectionAdapter.dateTypes, 0, oldDates.length);
							EventSelectionAdapter.dateTypes[oldDates.length] = (DateType)scanDateType.clone();
							// Stops when the cursor cannot advance, even if more occurrences might
							// follow.
							if (!scanDateType.advance(1))
								break;
						}
					}
					// If single or irregular repeat, scan for dates.
					else
					{
						// Create new array with size of one.
						EventSelectionAdapter.dateTypes = new DateType[1];
						// The parent's own start date is the first entry, followed by child dates
						// in storage order, which need not be date order.
						EventSelectionAdapter.dateTypes[0] = (DateType)record.apptStartDateTime.clone();
						// Add each occurrence date.
						for (int i = 0; i < CalendarUtils.recordCount; i++)
						{
							CALrec indexedRecord = CalendarUtils.getRecord(i, true);
							if (indexedRecord.deleted)
								continue;
							if (CalendarUtils.sameUniqueId(record.uniqueID, indexedRecord.repeatParentUID))
							{
								DateType[] oldDates = EventSelectionAdapter.dateTypes;
								EventSelectionAdapter.dateTypes = new DateType[oldDates.length + 1];
								System.arraycopy(oldDates, 0, EventSelectionAdapter.dateTypes, 0, oldDates.length);
								EventSelectionAdapter.dateTypes[oldDates.length] = (DateType)indexedRecord.apptStartDateTime.clone();
							}
						}
					}
					StringBuilder countBuilder = StringHelpers.newBuilderWith(message);
					countBuilder.append(AppSettings.lineBreak);
					StringHelpers.newBuilderWithResAndString(CalendarMain.resources, R.string.number_of_instances, countBuilder, ": ");
					// The instance count is the number of gathered dates, including the parent's
					// start date in the irregular case.
					message = countBuilder.append(EventSelectionAdapter.dateTypes.length).toString();
					// Labels line up one-to-one with dateTypes.
					EventSelectionAdapter.dateLabels = new String[EventSelectionAdapter.dateTypes.length];
					boolean nextDateIndicated = false;
					for (int i = 0; i < EventSelectionAdapter.dateTypes.length; i++)
					{
						EventSelectionAdapter.dateLabels[i] = EventSelectionAdapter.dateTypes[i].toDateString();
						// If first future date, append as "(Next)".
						if (EventSelectionAdapter.dateTypes[i].compareDate(DateType.now()) >= 0 && !nextDateIndicated)
						{
							nextDateIndicated = true;
							EventSelectionAdapter.dateLabels[i] = StringHelpers.appendResWithSuffix(CalendarMain.resources, R.string.NextString,
									new StringBuilder().append(EventSelectionAdapter.dateLabels[i]).append(" ("), ")");
						}
					}
				}

				// Open message.
				if (listAllRepeatDates)
				{
					// The message is shown read-only: not focusable, but clickable.
					AlertDialog.Builder builder = new AlertDialog.Builder(CalendarMain.mainInstance);
					EditText editText = new EditText(CalendarMain.mainInstance);
					editText.setText(message);
					editText.setFocusable(false);
					editText.setClickable(true);
					builder.setView(editText);
					builder.setIcon(iconValueId);
					// The title follows whether a regular repeat exists, not the icon chosen
					// above.
					if (record.repeat != null)
						builder.setTitle(CalendarMain.resources.getString(R.string.regular_repeat));
					else
						builder.setTitle(CalendarMain.resources.getString(R.string.irregular_repeat));
					builder.setPositiveButton(CalendarMain.resources.getString(R.string.OK), new DialogClickListener(0, null));
					// Checked item -1 starts the list with no date selected; an empty list is left
					// out.
					if (EventSelectionAdapter.dateLabels.length > 0)
						builder.setSingleChoiceItems(EventSelectionAdapter.dateLabels, -1, new DialogClickListener(1, null));
					builder.show();
				}
				else
					DialogHelper
							.showMessage(iconValueId, 	CalendarMain.appContext,
									CalendarMain.resources.getString(R.string.RepeatDialogTitle), message);
			}
			break;
		}
		// Dialog for irregular-repeat record.
		case 5: 
		{
			if (CalendarMain.selectedRecords != null)
			{
				// The record is passed straight to the go-to-parent listener, and this branch sets
				// no shared CalendarMain record fields.
				final CALrec record = CalendarMain.selectedRecords.get((Integer)view.getTag());
				AlertDialog.Builder builder = new AlertDialog.Builder(CalendarMain.mainInstance);
				// A null parentExceptionDate chooses the irregular-child icon and series message;
				// otherwise the exception icon and instance message are used.
				builder.setIcon(record.parentExceptionDate == null ? R.drawable.irregularchild : R.drawable.exception);
				builder.setTitle(CalendarMain.resources.getString(R.string.RepeatDialogTitle));
				builder.setMessage(record.parentExceptionDate == null ? CalendarMain.resources.getString(R.string.irregular_series)
							: CalendarMain.resources.getString(R.string.instance_of_repeat));
				builder.setPositiveButton(CalendarMain.resources.getString(R.string.OK), new DialogClickListener(1, this));
				if (CalendarUtils.isPrefOff(CalendarMain.appContext, "Go to Parent Date button", false))
				{
					builder.setNegativeButton(CalendarMain.resources.getString(R.string.go_to_parent_date),
							new DialogClickHandler2(this, 0, record));
				}
				builder.show();
			}
			break;
		}		
		// Private-data info.
		case 6: 
		{
			// Reads no tag and needs no selected records, only an application context.
			if (CalendarMain.appContext != null)
				DialogHelper.showMessage(R.drawable.lockicon, CalendarMain.appContext,
						CalendarMain.resources.getString(R.string.HelpDialogTitle),
						CalendarMain.resources.getString(R.string.HelpOnPrivateSettings));
			break;
		}
		case 7: 
		{
			if (CalendarMain.selectedRecords != null)
			{
				CALrec tempRecord = CalendarMain.selectedRecords.get((Integer)view.getTag());
				CalendarMain.currentRecord = CalendarUtils.copyRecord(tempRecord);
				CalendarMain.filterRecord = CalendarUtils.copyRecord(tempRecord);
				CalendarMain.findResultCount = (Integer)view.getTag() - CalendarMain.listOffset;
				// The copied record is saved through RecordStore before dialog 31 is shown.
				RecordStore.saveRecord(CalendarMain.appContext, CalendarMain.filterRecord);
				CalendarMain.mainInstance.showDialog(31);
			}
			break;
		}		
		// Floating icon click; set urgency level.
		case 8: 
		{
			if (CalendarMain.selectedRecords != null)
			{
				CALrec tempRecord = CalendarMain.selectedRecords.get((Integer)view.getTag());
				// Only records with a floating value open the urgency picker; for any other record
				// the click does nothing.
				if (tempRecord != null)
				{
					if (tempRecord.floating != null)
					{
						CalendarMain.currentRecord = CalendarUtils.copyRecord(tempRecord);
						CalendarMain.filterRecord = CalendarUtils.copyRecord(tempRecord);
						CalendarMain.findResultCount = (Integer)view.getTag() - CalendarMain.listOffset;
						AlertDialog.Builder builder = new AlertDialog.Builder(CalendarMain.appContext);
						builder.setTitle(CalendarMain.resources.getString(R.string.SelectUrgencySpinLabel));
						builder.setNegativeButton(CalendarMain.resources.getString(R.string.Cancel), new UrgencyPickerListener(0));
						// The cancel dispatcher is given code 0 here; the priority picker uses
						// code 1.
						builder.setOnCancelListener(new CancelDispatchListener(0, this));
						int currentSelection = 0;
						// Matching ignores case: "a" through "d" map to entries 1 to 4, and any
						// other urgency text uses entry 0.
						if (CalendarMain.filterRecord.urgency.equalsIgnoreCase("A"))
							currentSelection = 1;
						else if (CalendarMain.filterRecord.urgency.equalsIgnoreCase("B"))
							currentSelection = 2;
						else if (CalendarMain.filterRecord.urgency.equalsIgnoreCase("C"))
							currentSelection = 3;
						else if (CalendarMain.filterRecord.urgency.equalsIgnoreCase("D"))
							currentSelection = 4;
						builder.setSingleChoiceItems(CalendarMain.resources.getStringArray(R.array.UrgencyList),
								currentSelection, new UrgencyPickerListener(1));
						final AlertDialog alert = builder.create();
						alert.show();
					}
				}
			}
			break;
		}		
		// Handler for multiselect selection-dialogs toggle button.
		case 9: 
		{
			// Here the tag is a row position into CalendarMain.selectedFlags rather than a
			// selectedRecords index, and the clicked view must be an ImageView.
			EventSelectionAdapter.currentPosition = (Integer)view.getTag();
			// The clicked view and its position are stored in static fields so code outside this
			// click can reach them.
			EventSelectionAdapter.currentView = view;
			// Toggles the row's selection flag; the tag must be a valid position in selectedFlags.
			CalendarMain.selectedFlags[EventSelectionAdapter.currentPosition] = !CalendarMain.selectedFlags[EventSelectionAdapter.currentPosition];
			// When noTemplateSelected returns false, a checked delete-exceptions toggle is cleared
			// and the user is told why.
			if (!CalendarMain.noTemplateSelected())
			{
				// Get deletion-exception-flag toggle button and turn it off if checked.
				CheckBox exceptionDeleteToggle = (CheckBox)CalendarMain.eventSelectionDialog.findViewById(R.id.MakeExceptionsForDeleteToggle);
				if (exceptionDeleteToggle.isChecked())
				{
					exceptionDeleteToggle.setChecked(false);
					CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.NoExceptionsSinceMSRepeatPresent));
				}
			}
			Animation scaleAnimation = AnimationUtils.loadAnimation( 
					CalendarMain.mainInstance.getApplicationContext(), R.anim.scale1);
			// The cast requires the toggle view to be an ImageView, or it throws
			// ClassCastException.
			ImageView imageView = (ImageView)view;
			imageView.startAnimation( scaleAnimation );
			scaleAnimation.setAnimationListener(new MultiselectAnimationListener());
			break;
		}		
		// Show which instance date is displayed.
		case 10: 
			// Shows the localized "today" text unless a default start date is set, in which case
			// its short form is used.
			String todayDateText = CalendarMain.resources.getString(R.string.today);
			if (CalendarMain.defaultStartDate != null)
				todayDateText = CalendarMain.defaultStartDate.toShortString();
			CalendarMain.displayToast2(CalendarMain.appContext, 
					StringHelpers.appendResWithSuffixAndText(CalendarMain.resources, R.string.instance_date_displaying, new StringBuilder(), " ", todayDateText), Toast.LENGTH_LONG);
			break;
		// Priority icon click; set priority level.
		case 11: 
		{
			if (CalendarMain.selectedRecords != null)
			{
				CALrec tempRecord = CalendarMain.selectedRecords.get((Integer)view.getTag());
				if (tempRecord != null)
				{
					CalendarMain.currentRecord = CalendarUtils.copyRecord(tempRecord);
					CalendarMain.filterRecord = CalendarUtils.copyRecord(tempRecord);
					CalendarMain.findResultCount = (Integer)view.getTag() - CalendarMain.listOffset;
					AlertDialog.Builder builder = new AlertDialog.Builder(CalendarMain.appContext);
					builder.setTitle(CalendarMain.resources.getString(R.string.SelectPrioritySpinLabel));
					builder.setNegativeButton(CalendarMain.resources.getString(R.string.Cancel), new DialogChoiceListener(0));
					builder.setOnCancelListener(new CancelDispatchListener(1, this));
					// Priority 10 selects the first list entry.
					int currentPriority;
					// Any priority other than 10 is used directly as the list index: priority 3
					// checks entry 3.
					if (CalendarMain.filterRecord.priority != 10)
						currentPriority = CalendarMain.filterRecord.priority;
					else
						currentPriority = 0;
					builder.setSingleChoiceItems(CalendarMain.resources.getStringArray(R.array.PriorityList),
							currentPriority, new DialogChoiceListener(1));
					final AlertDialog priorityDialog = builder.create();
					priorityDialog.show();
				}
			}
			break;
		}		
		case 12:
			// Actions 12 and 13 take the same path, handing the owning adapter and the clicked
			// view to showLinkedItems.
			EventSelectionAdapter.showLinkedItems(this.owner, view);
			break;
		case 13:
			EventSelectionAdapter.showLinkedItems(this.owner, view);
			break;
		case 14: // On group icon click.
		{
			if (CalendarMain.selectedRecords != null)
			{
				CALrec tempRecord = CalendarMain.selectedRecords.get((Integer)view.getTag());
				CalendarMain.filterRecord = CalendarUtils.copyRecord(tempRecord);
				CalendarMain.findResultCount = (Integer)view.getTag() - CalendarMain.listOffset;
				DialogHelper
						.showMessage(R.drawable.groupicon,	CalendarMain.appContext,
								CalendarMain.resources.getString(R.string.group_), tempRecord.groupKey);
			}
			break;
		}
		case 15: // Handler for type-of-item icon.
		{
			if (CalendarMain.selectedRecords != null)
			{
				int iconValueId, messageValueId;
				CALrec tempRecord = CalendarMain.selectedRecords.get((Integer)view.getTag());
				/* Expect only public types: tentative, free, and 
				 * out-of-office.
				 */
				// Tentative.
				if (tempRecord.type == 1)
				{
					// These values are indexes into CalendarUtils.repeatIconIds, not drawable ids.
					iconValueId = 24;
					messageValueId = R.string.tentative_icon_message;
				}
				// Out of office.
				else if (tempRecord.type == 3)
				{
					iconValueId = 26;
					messageValueId = R.string.out_of_office_icon_message;
				}
				else
				// Free.
				{
					// Every type other than 1 or 3, zero included, gets the free icon and message.
					iconValueId = 25;
					messageValueId = R.string.free_icon_message;
				}
				DialogHelper.showMessage( 
						CalendarUtils.repeatIconIds[iconValueId],
						CalendarMain.appContext, 
						CalendarMain.resources.getString(R.string.HelpDialogTitle), 
						CalendarMain.resources.getString(messageValueId));
			}
			break;
		}
		default:
		{
			if (CalendarMain.selectedRecords != null)
			{
				// Codes with no case of their own store the row in filterRecord and
				// findResultCount, then call handleLinkSelection with both flags false.
				CalendarMain.filterRecord = CalendarUtils.copyRecord(CalendarMain.selectedRecords.get((Integer)view.getTag()));
				CalendarMain.findResultCount = (Integer)view.getTag() - CalendarMain.listOffset;
				CalendarMain.mainInstance.handleLinkSelection(false, false);
			}
			break;
		}
		} // End of outer switch.
	} // End onClick().

}

/*
 * Dispatches a click from one of the calendar's dialog buttons by the fixed action code given at
 * construction, then usually closes that dialog and opens the next one with
 * CalendarMain.showDialog. Nearly all state is static and shared with CalendarMain and
 * AppSettings: the record being edited, the selected attendee, the open dialog references, and the
 * preference named by dialogText with its prefType and pendingValue. That state must be set before
 * the click arrives. The preference editors come in cancel, revert and accept variants for
 * boolean, string, integer, font and colour values. Accepted values are written both to the
 * in-memory preference table and through storePrefValue.
 */
package app.listeners;

import BraviVan.DialogClickHandler2;
import BraviVan.DialogClickListener;
import BraviVan.StringHelpers;
import BraviVan.DialogHelper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.solnerix.PimlicalA.AlarmActivity;
import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.Font;
import com.solnerix.PimlicalA.R;

/**
 * Click handler for the buttons of the calendar's dialogs; the action selects what the button does.
 */
public final class ActionClickListener2
		implements View.OnClickListener {

	/**
	 * Selects the branch of onClick: codes 0 to 28 each have their own case, and any other value,
	 * including a negative one, falls to the default settings section.
	 */
	public final int action;
	public final CalendarMain activity;

	public ActionClickListener2(final CalendarMain calendarMain, final int action) {
		this.action = action;
		this.activity = calendarMain;
	}

	@Override
	public final void onClick(final View v) {
		final CalendarMain m = activity;

		switch (action) {
		// The static dialog reference is nulled after dismissing so that later null checks
		// elsewhere do not dismiss the same dialog twice.
		case 0 :
			if (CalendarMain.attendeeDialog != null) {
				CalendarMain.attendeeDialog.dismiss();
				CalendarMain.attendeeDialog = null;
			}
			m.showDialog(31);
			return;
			// e-mail the selected attendee
		case 1 :
			// The bounds check uses the attendeeName length while the attendeeEmail array is
			// indexed, so both arrays are expected to have the same length; the subject is the
			// MeetingEmailInRE text joined by appendResAndString with a space, followed by the
			// record description.
			if ((CalendarMain.filterRecord != null) && (CalendarMain.attendeeIndex >= 0)
					&& (CalendarMain.attendeeIndex < CalendarMain.filterRecord.meeting.attendeeName.length)) {
				final Intent msg = new Intent(Intent.ACTION_SEND);
				msg.putExtra(Intent.EXTRA_EMAIL, new String[] {CalendarMain.filterRecord.meeting.attendeeEmail[CalendarMain.attendeeIndex]});
				final StringBuilder subject = new StringBuilder();
				StringHelpers.appendResAndString(CalendarMain.resources, R.string.MeetingEmailInRE, subject, " ");
				msg.putExtra(Intent.EXTRA_SUBJECT, subject
						.append(CalendarMain.filterRecord.description)
						.toString());
				// The message/rfc822 type makes the chooser offer mail clients rather than every
				// app that accepts ACTION_SEND.
				msg.setType("message/rfc822");
				m.startActivity(Intent.createChooser(msg, CalendarMain.resources.getString(R.string.SendMeetingEmailVia)));
			}
			// The attendee dialog is closed and dialog 31 is shown whether or not an e-mail was
			// started, including when the index was out of range.
			if (CalendarMain.attendeeDialog != null) {
				CalendarMain.attendeeDialog.dismiss();
				CalendarMain.attendeeDialog = null;
			}
			m.showDialog(31);
			return;
			// remove the selected attendee, shifting the following ones down
		case 2 :
			if ((CalendarMain.filterRecord != null) && (CalendarMain.attendeeIndex >= 0) && (CalendarMain.attendeeIndex < CalendarMain.filterRecord.meeting.attendeeName.length)) {
				// Removing the only attendee drops the whole meeting object instead of keeping
				// empty arrays, which changes which dialog is shown below.
				if (CalendarMain.filterRecord.meeting.attendeeName.length == 1) {
					CalendarMain.filterRecord.meeting = null;
				} else {
					// Shifts every later attendee one slot left; for attendees [A, B, C] and index
					// 1 the arrays become [A, C, C], and the copies below keep the first two
					// entries, giving [A, C].
					for (int i = CalendarMain.attendeeIndex; i < CalendarMain.filterRecord.meeting.attendeeName.length - 1; i++) {
						CalendarMain.filterRecord.meeting.attendeeName[i] = CalendarMain.filterRecord.meeting.attendeeName[i + 1];
						CalendarMain.filterRecord.meeting.attendeeEmail[i] = CalendarMain.filterRecord.meeting.attendeeEmail[i + 1];
						CalendarMain.filterRecord.meeting.attendeeStatus[i] = CalendarMain.filterRecord.meeting.attendeeStatus[i + 1];
						CalendarMain.filterRecord.meeting.attendeeRole[i] = CalendarMain.filterRecord.meeting.attendeeRole[i + 1];
					}
					// Each array is shortened by its own length minus one, so all four arrays must
					// match attendeeName in length for name, e-mail, role and status to stay
					// aligned.
					final String name[] = new String[CalendarMain.filterRecord.meeting.attendeeName.length - 1];
					final String email[] = new String[CalendarMain.filterRecord.meeting.attendeeEmail.length - 1];
					final String role[] = new String[CalendarMain.filterRecord.meeting.attendeeRole.length - 1];
					final String status[] = new String[CalendarMain.filterRecord.meeting.attendeeStatus.length - 1];
					System.arraycopy(CalendarMain.filterRecord.meeting.attendeeName, 0, name, 0, name.length);
					System.arraycopy(CalendarMain.filterRecord.meeting.attendeeEmail, 0, email, 0, email.length);
					System.arraycopy(CalendarMain.filterRecord.meeting.attendeeRole, 0, role, 0, role.length);
					System.arraycopy(CalendarMain.filterRecord.meeting.attendeeStatus, 0, status, 0, status.length);
					CalendarMain.filterRecord.meeting.attendeeName = name;
					CalendarMain.filterRecord.meeting.attendeeEmail = email;
					CalendarMain.filterRecord.meeting.attendeeRole = role;
					CalendarMain.filterRecord.meeting.attendeeStatus = status;
				}
				CalendarUtils.stampModification(CalendarMain.appContext, CalendarMain.filterRecord);
			}
			if (CalendarMain.attendeeDialog != null) {
				CalendarMain.attendeeDialog.dismiss();
				CalendarMain.attendeeDialog = null;
			}
			// If the meeting was removed, the record has no attendees left, so the time dialog is
			// also closed and dialog 5 is shown instead of 31.
			if ((CalendarMain.filterRecord == null) || (CalendarMain.filterRecord.meeting != null)) {
				m.showDialog(31);
			} else {
				if (CalendarMain.timeDialog != null) {
					CalendarMain.timeDialog.dismiss();
					CalendarMain.timeDialog = null;
				}
				m.showDialog(5);
			}
			return;
			// store the attendee fields; the organizer is the first attendee with the first role of the list
		case 3 :
			if ((CalendarMain.attendeeDialog != null) && ((CalendarMain.filterRecord != null) && (CalendarMain.filterRecord.meeting != null))) {
				// A negative attendeeIndex means the dialog was opened for a new attendee; after
				// prepareMeeting, the new entry is written into the last slot of the email array.
				if (CalendarMain.attendeeIndex < 0) {
					RecordStore.prepareMeeting(CalendarMain.filterRecord);
					CalendarMain.attendeeIndex = CalendarMain.filterRecord.meeting.attendeeEmail.length - 1;
				}
				CalendarMain.filterRecord.meeting.attendeeName[CalendarMain.attendeeIndex] =
						((EditText) CalendarMain.attendeeDialog.findViewById(R.id.AttendeeName)).getText().toString();
				CalendarMain.filterRecord.meeting.attendeeEmail[CalendarMain.attendeeIndex] =
						((EditText) CalendarMain.attendeeDialog.findViewById(R.id.AttendeeEmail)).getText().toString();
				// A spinner position of -1 means nothing is selected, and the previous status is
				// then kept unchanged.
				int n = ((Spinner) CalendarMain.attendeeDialog.findViewById(R.id.AttendeeStatusTypes)).getSelectedItemPosition();
				if (n != -1) {
					CalendarMain.filterRecord.meeting.attendeeStatus[CalendarMain.attendeeIndex] =
							CalendarMain.resources.getStringArray(R.array.AttendeeStatusList)[n];
				}
				n = ((Spinner) CalendarMain.attendeeDialog.findViewById(R.id.AttendeeRoleTypes)).getSelectedItemPosition();
				if (n != -1) {
					CalendarMain.filterRecord.meeting.attendeeRole[CalendarMain.attendeeIndex] =
							CalendarMain.resources.getStringArray(R.array.AttendeeRoleList)[n];
				}
				CalendarUtils.stampModification(CalendarMain.appContext, CalendarMain.filterRecord);
				// Organizer fields are reset before the search so that, when no attendee holds the
				// first role, they end up empty rather than keeping a stale name.
				CalendarMain.filterRecord.meeting.organizer = "";
				CalendarMain.filterRecord.meeting.organizerEmail = "";
				for (int i = 0; i < CalendarMain.filterRecord.meeting.attendeeEmail.length; i++) {
					// The role-array length check guards against a role array shorter than the
					// e-mail array.
					if ((i < CalendarMain.filterRecord.meeting.attendeeRole.length) &&
							(CalendarMain.filterRecord.meeting.attendeeRole[i].equalsIgnoreCase(CalendarMain.resources.getStringArray(R.array.AttendeeRoleList)[0]))) {
						CalendarMain.filterRecord.meeting.organizer = CalendarMain.filterRecord.meeting.attendeeName[i];
						CalendarMain.filterRecord.meeting.organizerEmail = CalendarMain.filterRecord.meeting.attendeeEmail[i];
						break;
					}
				}
				CalendarMain.attendeeDialog.dismiss();
				CalendarMain.attendeeDialog = null;
				m.showDialog(31);
			}
			return;
			// save changed preferences to the filter's settings file
		case 4 :
			// Saving happens only when a preference has changed; otherwise the dialog is just
			// rebuilt.
			if (AppSettings.prefsDirty) {
				String strFilterName = CalendarMain.getCurrentFilterName2(CalendarMain.appContext);
				// A non-default filter without its own preference file saves to the default
				// filter's file; for example, a filter named Work with hasCustomPreferenceFile
				// false writes the default-named file instead.
				if (!strFilterName.equalsIgnoreCase(CalendarMain.resources.getString(R.string.default_filter_name))) {
					if (!CalendarUtils.activeFilter.hasCustomPreferenceFile) {
						strFilterName = CalendarMain.resources.getString(R.string.default_filter_name);
					}
				}
				AppSettings.setFilterName(CalendarMain.appContext, strFilterName);
				// The target path is dataDirName, then the filter name, then ".dat", concatenated
				// by appendThreeStrings.
				AppSettings.writeSettingsFile(
						CalendarMain.appContext,
						true,
						StringHelpers.appendThreeStrings(new StringBuilder(), AppSettings.dataDirName, strFilterName, ".dat"));
				CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.PreferencesSaved));
				// alarmMinutes is cleared after the settings are written.
				CalendarUtils.alarmMinutes = null;
			}
			if (CalendarMain.sectionSelectionDialog != null) {
				CalendarMain.sectionSelectionDialog.dismiss();
				CalendarMain.sectionSelectionDialog = null;
			}
			// The media player is released before dialog 2 is rebuilt.
			AlarmActivity.releaseMediaPlayer();
			// removeDialog discards Android's managed instance, so showDialog builds dialog 2 anew
			// through onCreateDialog instead of reusing the old view.
			m.removeDialog(2);
			m.showDialog(2);
			return;
		case 5 :
			if (CalendarMain.prefBooleanDialog != null) {
				CalendarMain.prefBooleanDialog.dismiss();
				CalendarMain.prefBooleanDialog = null;
			}
			m.showDialog(34);
			return;
		case 6 :
			// Looks up the preference named by dialogText and re-applies the value currently held
			// in prefItems, then stores the pendingValue string for it.
			int prefIndex = AppSettings.findPrefIndex(AppSettings.dialogText);
			AppSettings.setBoolPref(prefIndex, (Boolean) AppSettings.prefItems[prefIndex].value);
			AppSettings.storePrefValue(CalendarMain.appContext, AppSettings.pendingValue);
			if (CalendarMain.prefBooleanDialog != null) {
				CalendarMain.prefBooleanDialog.dismiss();
				CalendarMain.prefBooleanDialog = null;
			}
			m.showDialog(34);
			return;
		case 7 :
			AppSettings.setBoolPref(AppSettings.findPrefIndex(AppSettings.dialogText), true);
			AppSettings.storePrefValue(CalendarMain.appContext, CalendarMain.resources.getString(R.string.true_string));
			if (CalendarMain.prefBooleanDialog != null) {
				CalendarMain.prefBooleanDialog.dismiss();
				CalendarMain.prefBooleanDialog = null;
			}
			// For DisplayWeekNumbers, the separate openDialog is also dismissed and its reference
			// cleared, after the boolean has been stored.
			if (AppSettings.dialogText.equalsIgnoreCase("DisplayWeekNumbers")) {
				if (CalendarMain.openDialog != null) {
					CalendarMain.openDialog.dismiss();
					CalendarMain.openDialog = null;
				}
			}
			m.showDialog(34);
			return;
		case 8 :
			AppSettings.setBoolPref(AppSettings.findPrefIndex(AppSettings.dialogText), false);
			AppSettings.storePrefValue(CalendarMain.appContext, CalendarMain.resources.getString(R.string.false_string));
			if (CalendarMain.prefBooleanDialog != null) {
				CalendarMain.prefBooleanDialog.dismiss();
				CalendarMain.prefBooleanDialog = null;
			}
			if (AppSettings.dialogText.equalsIgnoreCase("DisplayWeekNumbers")) {
				if (CalendarMain.openDialog != null) {
					CalendarMain.openDialog.dismiss();
					CalendarMain.openDialog = null;
				}
			}
			m.showDialog(34);
			return;
		case 9 :
			if (CalendarMain.prefStringDialog != null) {
				CalendarMain.prefStringDialog.dismiss();
				CalendarMain.prefStringDialog = null;
			}
			// rereadPreferences runs after each string-preference dialog closes, whether it was
			// cancelled, reverted or accepted.
			CalendarMain.rereadPreferences(m);
			m.showDialog(34);
			return;
		case 10 :
			prefIndex = AppSettings.findPrefIndex(AppSettings.dialogText);
			AppSettings.setStringPref(prefIndex, (String) AppSettings.prefItems[prefIndex].value);
			AppSettings.storePrefValue(CalendarMain.appContext, AppSettings.pendingValue);
			if (CalendarMain.prefStringDialog != null) {
				CalendarMain.prefStringDialog.dismiss();
				CalendarMain.prefStringDialog = null;
			}
			CalendarMain.rereadPreferences(m);
			m.showDialog(34);
			return;
		case 11 :
			if (CalendarMain.prefStringDialog != null) {
				// The typed text is stored as is, with no validation, under the preference named
				// by dialogText.
				final EditText et = (EditText) CalendarMain.prefStringDialog.findViewById(R.id.PrefStringValue);
				final String strPrefValue = et.getText().toString();
				AppSettings.setStringPref(AppSettings.findPrefIndex(AppSettings.dialogText), strPrefValue);
				AppSettings.storePrefValue(CalendarMain.appContext, strPrefValue);
				CalendarMain.prefStringDialog.dismiss();
				CalendarMain.prefStringDialog = null;
				CalendarMain.rereadPreferences(m);
			}
			m.showDialog(34);
			return;
		case 12 :
			if (CalendarMain.integerPrefDialog != null) {
				CalendarMain.integerPrefDialog.dismiss();
				CalendarMain.integerPrefDialog = null;
			}
			m.showDialog(34);
			return;
		case 13 :
			prefIndex = AppSettings.findPrefIndex(AppSettings.dialogText);
			AppSettings.setIntPref(prefIndex, (Integer) AppSettings.prefItems[prefIndex].value);
			AppSettings.storePrefValue(CalendarMain.appContext, AppSettings.pendingValue);
			if (CalendarMain.integerPrefDialog != null) {
				CalendarMain.integerPrefDialog.dismiss();
				CalendarMain.integerPrefDialog = null;
			}
			m.showDialog(34);
			return;
			// store an integer preference after checking it against the preference's range spec
		case 14 :
			if (CalendarMain.integerPrefDialog != null) {
				final EditText et = (EditText) CalendarMain.integerPrefDialog.findViewById(R.id.PrefIntegerValue);
				// The text is converted with parseIntValue before any range check, so every rule
				// below applies to the parsed number.
				final int iPrefValue = AppSettings.parseIntValue(et.getText().toString());
				String strPrefValue = "";
				// prefType decides validation, compared without regard to case: exactly "(int)"
				// accepts any value, a type containing "+" rejects negatives, a type containing
				// "-" requires a range, and any other type accepts the value; "+" is tested before
				// "-".
				if (AppSettings.prefType.toLowerCase().equalsIgnoreCase("(int)")) {
					strPrefValue = StringHelpers.appendInt("", iPrefValue);
					AppSettings.setIntPref(AppSettings.findPrefIndex(AppSettings.dialogText), iPrefValue);
					AppSettings.storePrefValue(CalendarMain.appContext, strPrefValue);
				} else if (!(AppSettings.prefType.contains("+") && (iPrefValue < 0))) {
					if (AppSettings.prefType.contains("-")) {
						// The lower bound is parsed from prefType after its first four characters
						// and the upper bound from the text after the first '-', so both bounds
						// come from the same type string.
						final int iStart = AppSettings.parseIntValue(AppSettings.prefType.substring(4));
						final int iEnd =
								AppSettings.parseIntValue(AppSettings.prefType
										.substring(AppSettings.prefType.indexOf("-") + 1));
						if ((iPrefValue >= iStart) && (iPrefValue <= iEnd)) {
							strPrefValue = StringHelpers.appendInt("", iPrefValue);
							AppSettings.setIntPref(AppSettings.findPrefIndex(AppSettings.dialogText), iPrefValue);
							AppSettings.storePrefValue(CalendarMain.appContext, strPrefValue);
						} else {
							// The error text is InvalidPreferenceValue, then rangeSuffix, then the
							// must_be_in_range text with iStart, then " - " and iEnd; for bounds 1
							// and 31 it ends with "1 - 31".
							final StringBuilder message = new StringBuilder();
							message.append(CalendarMain.resources.getString(R.string.InvalidPreferenceValue));
							message.append(AppSettings.rangeSuffix);
							StringHelpers.appendResStringInt(CalendarMain.resources, R.string.must_be_in_range, message, " ", iStart);
							DialogHelper.showIconDialog(
									R.drawable.redx,
									CalendarMain.appContext,
									CalendarMain.resources.getString(R.string.InvalidInput),
									message
											.append(" - ")
											.append(iEnd)
											.toString());
						}
					} else {
						strPrefValue = StringHelpers.appendInt("", iPrefValue);
						AppSettings.setIntPref(AppSettings.findPrefIndex(AppSettings.dialogText), iPrefValue);
						AppSettings.storePrefValue(CalendarMain.appContext, strPrefValue);
					}
				} else {
					DialogHelper.showIconDialog(
							R.drawable.redx,
							CalendarMain.appContext,
							CalendarMain.resources.getString(R.string.InvalidInput),
							CalendarMain.resources.getString(R.string.InvalidPreferenceValue));
				}
				// The integer dialog closes whether the value was accepted or rejected; a rejected
				// value only shows the error dialog and is never stored.
				CalendarMain.integerPrefDialog.dismiss();
				CalendarMain.integerPrefDialog = null;
			}
			m.showDialog(34);
			return;
		case 15 :
			if (CalendarMain.prefFontDialog != null) {
				CalendarMain.prefFontDialog.dismiss();
				CalendarMain.prefFontDialog = null;
			}
			// pendingToastId chooses the follow-up: 1 returns to dialog 34, 0 to dialog 5, and 2
			// to dialog 7; any other value only closes the font dialog.
			if (CalendarMain.pendingToastId == 1) {
				m.showDialog(34);
			} else if (CalendarMain.pendingToastId == 0) {
				m.showDialog(5);
			} else if (CalendarMain.pendingToastId == 2) {
				// dialogPrepared is cleared before dialog 7 is shown again.
				CalendarMain.dialogPrepared = false;
				m.showDialog(7);
			}
			return;
		case 16 :
			if (CalendarMain.prefFontDialog != null) {
				CalendarMain.prefFontDialog.dismiss();
				CalendarMain.prefFontDialog = null;
			}
			// Only mode 1 re-applies the stored font from prefItems; mode 2 calls applyFont with
			// null, and mode 0 only closes the dialog.
			if (CalendarMain.pendingToastId == 1) {
				prefIndex = AppSettings.findPrefIndex(AppSettings.dialogText);
				AppSettings.setFontPref(prefIndex, (Font) AppSettings.prefItems[prefIndex].value);
				AppSettings.storePrefValue(CalendarMain.appContext, AppSettings.pendingValue);
				m.showDialog(34);
			} else if (CalendarMain.pendingToastId == 2) {
				CalendarMain.applyFont(m, null);
			}
			return;
			// build the font spec from the selected typeface, style and size
		case 17 :
			if (CalendarMain.prefFontDialog != null) {
				String strPrefValue = "";
				// Starting value: the default font spec for mode 1, null for mode 0 and an empty
				// string otherwise; it survives unchanged when no typeface is chosen.
				if (CalendarMain.pendingToastId == 1) {
					strPrefValue = AppSettings.defaultFontSpec;
				} else if (CalendarMain.pendingToastId == 0) {
					strPrefValue = null;
				}
				// The font name lists are loaded before the spinner positions are used to index
				// typefaceNames, typestyleNames and fontSizeNames.
				CalendarUtils.loadFontLists();
				final Spinner spinnerTypeface = (Spinner) CalendarMain.prefFontDialog.findViewById(R.id.TypefaceNames);
				int n = spinnerTypeface.getSelectedItemPosition();
				// Typeface position 0 is treated as no choice, so the starting value is kept.
				if (n >= 1) {
					String name = CalendarUtils.typefaceNames[n];
					// A name such as "Foo.TTF extra" is cut to end right after ".TTF", giving
					// "Foo.TTF".
					if (name.contains(".TTF")) {
						name = name.substring(0, name.indexOf(".TTF") + 4);
					}
					final String typeface = StringHelpers.concatPair(name, "-");
					final Spinner spinnerStyles = (Spinner) CalendarMain.prefFontDialog.findViewById(R.id.TypestyleNames);
					n = spinnerStyles.getSelectedItemPosition();
					final String typefaceAndStyle;
					// With no style selected, the starting value stands in for typeface and style,
					// and the size is appended to it.
					if (n == -1) {
						typefaceAndStyle = strPrefValue;
					} else {
						// The spec is built as typeface, '-', style, '-', then the size entry
						// taken from fontSizeNames.
						typefaceAndStyle = StringHelpers.appendTwoStrings(StringHelpers.newBuilderWith(typeface), CalendarUtils.typestyleNames[n], "-");
					}
					final Spinner spinnerSizes = (Spinner) CalendarMain.prefFontDialog.findViewById(R.id.FontSizes);
					n = spinnerSizes.getSelectedItemPosition();
					if (n != -1) {
						strPrefValue = StringHelpers.newBuilderWith(typefaceAndStyle).append(CalendarUtils.fontSizeNames[n]).toString();
					}
				}
				if (CalendarMain.pendingToastId == 1) {
					// The spec text is parsed into a Font and converted to a font index; mode 1
					// stores it as a preference, mode 0 sets the record's fontID, and mode 2
					// applies it directly.
					AppSettings.setFontPref(AppSettings.findPrefIndex(AppSettings.dialogText), AppSettings.fontIndexOf(Font.parse(strPrefValue)));
					AppSettings.storePrefValue(CalendarMain.appContext, strPrefValue);
					m.showDialog(34);
				} else if (CalendarMain.pendingToastId == 0) {
					CalendarMain.filterRecord.fontID = AppSettings.fontIndexOf(Font.parse(strPrefValue));
					m.showDialog(5);
				} else if (CalendarMain.pendingToastId == 2) {
					CalendarMain.applyFont(m, AppSettings.fontIndexOf(Font.parse(strPrefValue)));
				}
				CalendarMain.prefFontDialog.dismiss();
				CalendarMain.prefFontDialog = null;
			}
			return;
		case 18 :
			if (CalendarMain.rgbColorDialog != null) {
				CalendarMain.rgbColorDialog.dismiss();
				CalendarMain.rgbColorDialog = null;
			}
			// An open preferences dialog takes priority; otherwise colorCallback 0 returns to
			// dialog 5 and 1 returns to dialog 7, with dialogPrepared cleared first.
			if (CalendarMain.preferencesDialog != null) {
				m.showDialog(34);
			} else {
				if (CalendarMain.colorCallback == 0) {
					m.showDialog(5);
				} else if (CalendarMain.colorCallback == 1) {
					CalendarMain.dialogPrepared = false;
					m.showDialog(7);
				}
			}
			return;
		case 19 :
			prefIndex = AppSettings.findPrefIndex(AppSettings.dialogText);
			AppSettings.setIntPref(prefIndex, (Integer) AppSettings.prefItems[prefIndex].value);
			AppSettings.storePrefValue(CalendarMain.appContext, AppSettings.pendingValue);
			if (CalendarMain.rgbColorDialog != null) {
				CalendarMain.rgbColorDialog.dismiss();
				CalendarMain.rgbColorDialog = null;
			}
			m.showDialog(34);
			return;
			// apply the colour picked with the red, green and blue seek bars
		case 20 :
			if (CalendarMain.rgbColorDialog != null) {
				final SeekBar redColor = (SeekBar) CalendarMain.rgbColorDialog.findViewById(R.id.seekred);
				final SeekBar greenColor = (SeekBar) CalendarMain.rgbColorDialog.findViewById(R.id.seekgreen);
				final SeekBar blueColor = (SeekBar) CalendarMain.rgbColorDialog.findViewById(R.id.seekblue);
				// Color.rgb packs the three seek-bar positions into an opaque ARGB int, so for
				// example 255, 0, 0 gives 0xFFFF0000; formatColor turns that int into the stored
				// text.
				final int j = Color.rgb(redColor.getProgress(), greenColor.getProgress(), blueColor.getProgress());
				final String strPrefValue = AppSettings.formatColor(j);
				CalendarMain.rgbColorDialog.dismiss();
				CalendarMain.rgbColorDialog = null;
				// The colour goes to the preference when the preferences dialog is open, to the
				// record's foreground or background when colorCallback is 0, and otherwise to the
				// live colour values.
				if (CalendarMain.preferencesDialog != null) {
					AppSettings.setIntPref(AppSettings.findPrefIndex(AppSettings.dialogText), j);
					AppSettings.storePrefValue(CalendarMain.appContext, strPrefValue);
					m.showDialog(34);
				} else if (CalendarMain.colorCallback == 0) {
					if (CalendarMain.isForegroundColor) {
						CalendarMain.filterRecord.foreColor = j;
					} else {
						CalendarMain.filterRecord.backColor = j;
					}
					m.showDialog(5);
				} else {
					// Both live colour values are set: the edited one gets the new colour, and the
					// other is copied from filterRecord before applyColors runs.
					if (CalendarMain.isForegroundColor) {
						CalendarMain.foreColorValue = j;
						CalendarMain.backColorValue = CalendarMain.filterRecord.backColor;
					} else {
						CalendarMain.backColorValue = j;
						CalendarMain.foreColorValue = CalendarMain.filterRecord.foreColor;
					}
					CalendarMain.applyColors(m);
				}
			}
			return;
			// ask for a numeric colour component value
		case 21 :
			// Cases 21 to 23 build the same numeric-entry dialog and differ only in the handler
			// codes: OK uses 7, 8 or 9 and Cancel uses 11, 12 or 13, each paired with this
			// listener and the edit field.
			final AlertDialog.Builder alertDialog =
					new AlertDialog.Builder(CalendarMain.mainInstance);
			final EditText rgbValue = new EditText(CalendarMain.mainInstance);
			rgbValue.setInputType(InputType.TYPE_CLASS_NUMBER);
			alertDialog.setView(rgbValue);
			alertDialog.setTitle(CalendarMain.resources.getString(R.string.EnterRGBValue));
			alertDialog.setPositiveButton(CalendarMain.resources.getString(R.string.OK), new DialogClickHandler2(this, 7, rgbValue));
			alertDialog.setNegativeButton(CalendarMain.resources.getString(R.string.Cancel), new DialogClickListener(11, this));
			CalendarMain.showInputDialog(alertDialog, rgbValue);
			return;
		case 22 :
			final AlertDialog.Builder alertDialog2 =
					new AlertDialog.Builder(CalendarMain.mainInstance);
			final EditText greenValue = new EditText(CalendarMain.mainInstance);
			greenValue.setInputType(InputType.TYPE_CLASS_NUMBER);
			alertDialog2.setView(greenValue);
			alertDialog2.setTitle(CalendarMain.resources.getString(R.string.EnterRGBValue));
			alertDialog2.setPositiveButton(CalendarMain.resources.getString(R.string.OK), new DialogClickHandler2(this, 8, greenValue));
			alertDialog2.setNegativeButton(CalendarMain.resources.getString(R.string.Cancel), new DialogClickListener(12, this));
			CalendarMain.showInputDialog(alertDialog2, greenValue);
			return;
		case 23 :
			final AlertDialog.Builder alertDialog3 =
					new AlertDialog.Builder(CalendarMain.mainInstance);
			final EditText blueValue = new EditText(CalendarMain.mainInstance);
			blueValue.setInputType(InputType.TYPE_CLASS_NUMBER);
			alertDialog3.setView(blueValue);
			alertDialog3.setTitle(CalendarMain.resources.getString(R.string.EnterRGBValue));
			alertDialog3.setPositiveButton(CalendarMain.resources.getString(R.string.OK), new DialogClickHandler2(this, 9, blueValue));
			alertDialog3.setNegativeButton(CalendarMain.resources.getString(R.string.Cancel), new DialogClickListener(13, this));
			CalendarMain.showInputDialog(alertDialog3, blueValue);
			return;
		case 24 :
			if (CalendarMain.colorSwatchDialog != null) {
				CalendarMain.colorSwatchDialog.dismiss();
				CalendarMain.colorSwatchDialog = null;
			}
			// Closing the swatch returns to dialog 34 while the preferences dialog is open, and to
			// dialog 18 otherwise.
			if (CalendarMain.preferencesDialog != null) {
				m.showDialog(34);
			} else {
				m.showDialog(18);
			}
			return;
		case 25 :
			if (CalendarMain.colorSwatchDialog != null) {
				CalendarMain.colorSwatchDialog.dismiss();
				CalendarMain.colorSwatchDialog = null;
			}
			m.showDialog(28);
			return;
		// Cases 26 to 28 and the default each open one settings section by view id, passing an
		// empty string and two title resources; case 27 uses the same title twice.
		case 26 :
			AppSettings.showSettingsSection(
					R.id.ViewRelated,
					"",
					CalendarMain.resources.getString(R.string.view_settings),
					CalendarMain.resources.getString(R.string.view_settings2));
			return;
		case 27 :
			AppSettings.showSettingsSection(
					R.id.DisplayFonts,
					"",
					CalendarMain.resources.getString(R.string.display_fonts),
					CalendarMain.resources.getString(R.string.display_fonts));
			return;
		case 28 :
			AppSettings.showSettingsSection(
					R.id.AlarmRelated,
					"",
					CalendarMain.resources.getString(R.string.alarm_settings),
					CalendarMain.resources.getString(R.string.alarm_settings2));
			return;
		default :
			AppSettings.showSettingsSection(
					R.id.ApptFloatSettings,
					"",
					CalendarMain.resources.getString(R.string.appt_float_settings),
					CalendarMain.resources.getString(R.string.appt_float_settings2));
			return;

		}
	}
}

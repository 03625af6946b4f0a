/*
 * Dispatches a click on a command bar or menu button to the main calendar activity, using the
 * action code fixed at construction. Most codes look up a localized view label and pass it to
 * switchToView2, so the label text itself selects what happens. The rest exit, show the next
 * alarm, sync, refresh, start voice input, close the filter dialog, or write diagnostic dumps of
 * calendar and event columns to log files. Codes 13 to 17 call bailIfMemoryGone2 with their own
 * label before acting.
 */
package app.listeners;

import BraviVan.DateType;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

import BraviVan.DialogHelper;

public final class CalendarMenuClickListener implements View.OnClickListener
{
	/**
	 * Selects the switch branch in onClick; any value above 28 falls through to the event column
	 * dump.
	 */
	public final int action;
	public final CalendarMain activity;

	public CalendarMenuClickListener(final CalendarMain activity, final int action)
	{
		this.action = action;
		this.activity = activity;
	}

	@Override
	public final void onClick(final View dObj)
	{
		switch (this.action)
		{
			case 0:
			activity.switchToView2(CalendarMain.resources.getString(R.string.viewlabeltogglesubordinate));
			break;
			case 1:
			activity.switchToView2(CalendarMain.resources.getString(R.string.viewlabeltoggleuntimed));
			break;
			case 2:
			activity.switchToView2(CalendarMain.resources.getString(R.string.viewlabeltogglehidden));
			break;
			case 3:
			activity.switchToView2(CalendarMain.resources.getString(R.string.viewlabelcreate));
			break;
			case 4:
			activity.switchToView2(CalendarMain.resources.getString(R.string.viewlabelcreatefloat));
			break;
			case 5:
			activity.switchToView2(CalendarMain.resources.getString(R.string.viewlabelcreatetask));
			break;
			case 6:
			activity.switchToView2(CalendarMain.resources.getString(R.string.viewlabelfind));
			break;
			case 7:
			activity.switchToView2(CalendarMain.resources.getString(R.string.viewlabelautosync));
			break;
			case 8:
			activity.switchToView2(CalendarMain.resources.getString(R.string.viewlabeldirectsync));
			break;
			case 9:
			activity.switchToView2(CalendarMain.resources.getString(R.string.viewlabelmemos));
			break;
			case 10:
			activity.switchToView2(CalendarMain.resources.getString(R.string.viewlabelcontacts));
			break;
			case 11:
			activity.switchToView2(CalendarMain.resources.getString(R.string.viewlabeltasks));
			break;
			case 12:
			activity.switchToView2(CalendarMain.resources.getString(R.string.viewlabelgoto));
			break;
			case 13:
			// Called with the exit label and the main instance before the exit runs; codes 14 to
			// 17 use the same guard with their own labels.
			CalendarMain.bailIfMemoryGone2(CalendarMain.resources.getString(R.string.viewlabelexit), CalendarMain.mainInstance);
			activity.doMenuExit();
			break;
			case 14:
			CalendarMain.bailIfMemoryGone2(CalendarMain.resources.getString(R.string.viewlabelalarms), CalendarMain.mainInstance);
			activity.showNextAlarm();
			break;
			case 15:
			CalendarMain.bailIfMemoryGone2(CalendarMain.resources.getString(R.string.viewlabelsync), CalendarMain.mainInstance);
			RecordStore.startSync();
			break;
			case 16:
			CalendarMain.bailIfMemoryGone2(CalendarMain.resources.getString(R.string.viewlabelrefresh), CalendarMain.mainInstance);
			// Clearing this setting forces the floating entries to be recalculated
			AppSettings.putSetting(AppSettings.lastFloatingUpdate, null);
			// The setting is cleared before the reread below, so the reread already sees it as
			// unset.
			CalendarUtils.writeLog(CalendarMain.appContext, "Forcing Floating Update since user invoked Refresh calendar on Command Bar");
			activity.reReadCalendar2(6);
			break;
			case 17:
			CalendarMain.bailIfMemoryGone2(CalendarMain.resources.getString(R.string.viewlabelvoice), CalendarMain.mainInstance);
			activity.startSpeechRecognition();
			break;
			case 18:
			activity.switchToView2(CalendarMain.resources.getString(R.string.viewlabelprev));
			break;
			case 19:
			activity.switchToView2(CalendarMain.resources.getString(R.string.viewlabelnext));
			break;
			case 20:
			// Checks for null so a second click does nothing, and nulls the field so other code
			// sees that the dialog is closed.
			if (CalendarMain.filterDialog2 != null)
			{
				CalendarMain.filterDialog2.dismiss();
				CalendarMain.filterDialog2 = null;
			}
			break;
			case 21:
			activity.switchToView2(CalendarMain.resources.getString(R.string.viewlabelprevw));
			break;
			case 22:
			activity.switchToView2(CalendarMain.resources.getString(R.string.viewlabelnextw));
			break;
			case 23:
			activity.switchToView2(CalendarMain.resources.getString(R.string.viewlabelfilters));
			break;
			case 24:
			activity.switchToView2(CalendarMain.resources.getString(R.string.viewlabeltemplates));
			break;
			case 25:
			activity.switchToView2(CalendarMain.resources.getString(R.string.viewLabelFreeTime));
			break;
			case 26:
			activity.switchToView2(CalendarMain.resources.getString(R.string.viewlabelbackupeverything));
			break;
			case 27:
			// The clicked button's own caption is used as the view label, so one listener serves
			// buttons with any label; the view must be a Button or the cast fails.
			final String std = ((Button) dObj).getText().toString();
			activity.switchToView2(std);
			break;
			// Dump every column of the calendar provider's calendars to a log file
			case 28:
			{
				Context context = CalendarMain.appContext;
				// A null projection asks the provider for every column of every calendar row.
				Cursor cursor = context.getContentResolver().query(RecordStore.calendarsUri, null, null, null, null);
				// Stays empty when the query returns no cursor, so the check after the else branch
				// skips the file-written notice.
				String fileName = "";
				if (cursor == null)
				{
					DialogHelper.showMessage(0, context,
							"No standard Android calendar database found?! (Reference URI: " + RecordStore.calendarsUri + ")",
							"No Calendars Found");
				}
				else
				{
					String[] columnNames = cursor.getColumnNames();
					String report = "";
					// Each calendar row adds one line per column, and a blank line separates rows;
					// null column values are written as empty text.
					while (cursor.moveToNext())
					{
						for (int i = 0; i < columnNames.length; i++)
						{
							String value = cursor.getString(i);
							if (value == null) value = "";
							// Single-digit indexes get a leading zero, so column 3 named "name" is
							// written as "Column 03 (name) = value" and column 12 as "Column 12
							// (...)".
							report = report + "Column " + (i < 10 ? "0" : "") + i + " (" + columnNames[i] + ") = " + value + "\n";
						}
						report = report + "\n";
					}
					// Closed only after every row has been read.
					cursor.close();
					// The timestamp in the name gives each dump its own file instead of
					// overwriting the last one.
					fileName = "CalendarColumns_" + DateType.now().toFileTimestamp(false) + ".log";
					CalendarUtils.writeLogFile(context, report, fileName);
				}
				if (fileName.length() > 0)
				{
					CalendarUtils.showFileWritten(CalendarMain.resources.getString(R.string.calendar_columns_file_written), fileName);
				}
				break;
			}
			default:
			{
				// An empty name returned here skips the notice below, the same as in case 28.
				String fileName = RecordStore.writeEventColumns();
				if (fileName.length() > 0)
				{
					CalendarUtils.showFileWritten(CalendarMain.resources.getString(R.string.event_columns_file_written), fileName);
				}
				break;
			}
		}
	}
}

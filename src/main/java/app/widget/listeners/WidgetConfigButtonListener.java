/*
 * Handles clicks in the widget configuration dialog, choosing its behaviour from the action code
 * fixed at construction. Action 0 returns the widget id and closes without saving. Action 1
 * prompts for a numeric transparency. Action 2 writes each changed setting to AppSettings and to a
 * preference file, then requests a widget refresh. Action 3 restores the pending values and
 * rebuilds the dialog, and any other code opens the help page. All state lives in static fields of
 * AlriDorConfigureActivity: originals read at dialog start, pending copies, the dialog and the
 * widget id.
 */
package app.widget.listeners;

import BraviVan.Filter;
import BraviVan.StringHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.FileOrOpacityClickListener;
import app.listeners.MultiActionDialogListener;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

import alridor.PimlicalCalendarWorker;
import alridor.AlriDor;
import alridor.AlriDorConfigureActivity;

public final class WidgetConfigButtonListener implements View.OnClickListener {
	/**
	 * Activity whose result is set and which is finished or asked to redisplay its dialog by these
	 * actions.
	 */
	public final AlriDorConfigureActivity activity;
	/**
	 * Selects the branch in onClick: 0 to 3 have fixed meanings, and every other value opens help.
	 */
	public final int action;

	public WidgetConfigButtonListener(
			AlriDorConfigureActivity activity, int action) {
		this.action = action;
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		switch (action) {

		case 0: // Cancel button exits without triggering widget refresh
			// The widget id goes back with RESULT_OK even on this exit, so the host sees
			// configuration as completed although nothing is written.
			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AlriDorConfigureActivity.widgetId);
			activity.setResult(Activity.RESULT_OK, resultValue);
			// Clearing the dialog reference makes a later Done skip the whole save block, which is
			// guarded by a null check.
			AlriDorConfigureActivity.configDialog = null;
			activity.finish();
			return;

		case 1: // User has requested change of transparency from dialog - lets
				// construct an edittext element
			// for requesting the value
			AlertDialog.Builder builder = new AlertDialog.Builder(
					AlriDorConfigureActivity.context);

			EditText input = new EditText(
					AlriDorConfigureActivity.context);
			// Numeric input type limits the keyboard to digits; the typed text reaches
			// FileOrOpacityClickListener in mode 1 when OK is pressed.
			input.setInputType(InputType.TYPE_CLASS_NUMBER);

			builder.setView(input);
			// Set the title
			builder.setTitle(CalendarMain.resources.getString(R.string.EnterTransparencyValue));

			builder.setPositiveButton(CalendarMain.resources.getString(R.string.OK),
					new FileOrOpacityClickListener(this, 1, input));
			builder.setNegativeButton(CalendarMain.resources.getString(R.string.Cancel),
					new MultiActionDialogListener(9, this));

			// The prompt is shown through CalendarMain.showInputDialog and this branch returns at
			// once; the value arrives only later through the button listeners.
			CalendarMain.showInputDialog(builder, input);

			return;

		case 2: // User has clicked ok - exit
			if (AlriDorConfigureActivity.configDialog != null) {
				// This has not been reset, so dialog was not cancelled - we
				// are ok
				// lets get the settings that will actually be applied
				final String finalName = CalendarMain.resources.getString(R.string.default_filter_name);
				
				// The result is dereferenced directly, so a filter named Widget must exist.
				final Filter targetedFilter = CalendarUtils.getFilterByName("Widget");
				
				// Preference file name: the default filter name, unless the Widget filter has a
				// custom preference file, in which case its own filterName is used; the full path
				// is dataDirName followed by this name.
				String filterName = finalName;
				if (targetedFilter.hasCustomPreferenceFile)
					filterName = targetedFilter.filterName;

				// Every setting below follows one pattern. The pending value is compared with the
				// value read at dialog start. Only when they differ is AppSettings updated and
				// savePreference called, with key, type descriptor, value text, description and
				// file path. lastSelection here is the option value stored by
				// SpinnerSelectionListener in mode 0.
				if (AlriDorConfigureActivity.lastSelection != AlriDorConfigureActivity.refreshInterval) { // there
																								// has
																								// been
																								// change
					AppSettings.setIntSetting(AppSettings.KEY_WIDGET_REFRESH_INTERVAL,
							AlriDorConfigureActivity.lastSelection);
					AppSettings.savePreference(AlriDorConfigureActivity.context, "WidgetRefreshInterval", "int +",
							AlriDorConfigureActivity.lastSelection + "", CalendarMain.resources.getString(R.string.widget_interval_description),
							StringHelpers.concat(new StringBuilder(), AppSettings.dataDirName, filterName));
				}

				// Checkbox states are read directly from the dialog views, not from listeners;
				// true and false are saved as the boolean_true and boolean_false resource strings.
				AlriDorConfigureActivity.pendingUseCategoryColors = ((CheckBox) AlriDorConfigureActivity.configDialog
						.findViewById(R.id.UseEventCategoryColors)).isChecked();
				if (AlriDorConfigureActivity.pendingUseCategoryColors != AlriDorConfigureActivity.useCategoryColors) {
					AppSettings.setBooleanSetting(AppSettings.KEY_WIDGET_USES_CATEGORY_COLORS,
							AlriDorConfigureActivity.pendingUseCategoryColors);
					AppSettings.savePreference(AlriDorConfigureActivity.context, "WidgetUsesEventCategoryColors",
							"boolean", AlriDorConfigureActivity.pendingUseCategoryColors ? CalendarMain.resources
									.getString(R.string.boolean_true) : CalendarMain.resources.getString(R.string.boolean_false), CalendarMain.resources.getString(R.string.widget_colors_description),
							StringHelpers.concat(new StringBuilder(), AppSettings.dataDirName, filterName));
				}

				// lastIndex is the raw spinner position stored by SpinnerSelectionListener outside
				// mode 0, so it is saved directly as the row count under an int 0-25 descriptor.
				if (AlriDorConfigureActivity.lastIndex != AlriDorConfigureActivity.textRows) {
					AppSettings.setIntSetting(AppSettings.KEY_WIDGET_TEXT_ROWS,
							AlriDorConfigureActivity.lastIndex);
					AppSettings.savePreference(AlriDorConfigureActivity.context, "WidgetTextRows", "int 0-25",
							AlriDorConfigureActivity.lastIndex + "", CalendarMain.resources
									.getString(R.string.widget_text_rows_description),
							StringHelpers.concat(new StringBuilder(), AppSettings.dataDirName, filterName));
				}

				// configChanged holds the pending twelve-hour clock choice here; action 3 resets
				// it from twelveHourClock.
				AlriDorConfigureActivity.configChanged = ((CheckBox) AlriDorConfigureActivity.configDialog
						.findViewById(R.id.TwelveHourClock)).isChecked();
				if (AlriDorConfigureActivity.configChanged != AlriDorConfigureActivity.twelveHourClock) {
					AppSettings.setBooleanSetting(AppSettings.KEY_TWELVE_HOUR_CLOCK,
							AlriDorConfigureActivity.configChanged);
					AppSettings.savePreference(AlriDorConfigureActivity.context, "TwelveHourClock", "boolean",
							AlriDorConfigureActivity.configChanged ? CalendarMain.resources
									.getString(R.string.boolean_true) : CalendarMain.resources.getString(R.string.boolean_false), CalendarMain.resources.getString(R.string.widget_twelve_description),
							StringHelpers.concat(new StringBuilder(), AppSettings.dataDirName, filterName));
				}

				// dialogShowing holds the pending white-text choice, compared with whiteText.
				AlriDorConfigureActivity.dialogShowing = ((CheckBox) AlriDorConfigureActivity.configDialog
						.findViewById(R.id.WhiteText)).isChecked();
				if (AlriDorConfigureActivity.dialogShowing != AlriDorConfigureActivity.whiteText) {
					AppSettings.setBooleanSetting(AppSettings.KEY_WIDGET_WHITE_TEXT,
							AlriDorConfigureActivity.dialogShowing);
					AppSettings.savePreference(AlriDorConfigureActivity.context, "UseWhiteTextInWidget", "boolean",
							AlriDorConfigureActivity.dialogShowing ? CalendarMain.resources
									.getString(R.string.boolean_true) : CalendarMain.resources.getString(R.string.boolean_false), CalendarMain.resources.getString(R.string.widget_white_description),
							StringHelpers.concat(new StringBuilder(), AppSettings.dataDirName, filterName));
				}

				// permissionRequested holds the pending template-button choice, compared with
				// templateButton.
				AlriDorConfigureActivity.permissionRequested = ((CheckBox) AlriDorConfigureActivity.configDialog
						.findViewById(R.id.TemplateButton)).isChecked();
				if (AlriDorConfigureActivity.permissionRequested != AlriDorConfigureActivity.templateButton) {
					AppSettings.setBooleanSetting(AppSettings.KEY_WIDGET_TEMPLATE_BUTTON,
							AlriDorConfigureActivity.permissionRequested);
					AppSettings.savePreference(AlriDorConfigureActivity.context, "UseTemplateButtonInWidget",
							"boolean",
							AlriDorConfigureActivity.permissionRequested ? CalendarMain.resources
									.getString(R.string.boolean_true) : CalendarMain.resources
									.getString(R.string.boolean_false),
									CalendarMain.resources
									.getString(R.string.template_button_description),
							StringHelpers.concat(new StringBuilder(), AppSettings.dataDirName, filterName));
				}

				// widgetRefreshing holds the pending hide-all-buttons choice, compared with
				// hideAllButtons.
				AlriDorConfigureActivity.widgetRefreshing = ((CheckBox) AlriDorConfigureActivity.configDialog
						.findViewById(R.id.HideAllButtons)).isChecked();
				if (AlriDorConfigureActivity.widgetRefreshing != AlriDorConfigureActivity.hideAllButtons) {
					AppSettings.setBooleanSetting(AppSettings.KEY_HIDE_ALL_WIDGET_BUTTONS,
							AlriDorConfigureActivity.widgetRefreshing);
					AppSettings.savePreference(AlriDorConfigureActivity.context, "HideAllWidgetButtons",
							"boolean",
							AlriDorConfigureActivity.widgetRefreshing ? CalendarMain.resources
									.getString(R.string.boolean_true) : CalendarMain.resources
									.getString(R.string.boolean_false),
									CalendarMain.resources
									.getString(R.string.hide_all_buttons_description),
							StringHelpers.concat(new StringBuilder(), AppSettings.dataDirName, filterName));
				}

				// tickCounter takes the transparency seek bar progress, saved under an int 0-100
				// descriptor.
				AlriDorConfigureActivity.tickCounter = ((SeekBar) AlriDorConfigureActivity.configDialog
						.findViewById(R.id.seektransparency)).getProgress();
				if (AlriDorConfigureActivity.tickCounter != AlriDorConfigureActivity.transparency) {
					AppSettings.setIntSetting(AppSettings.KEY_WIDGET_TRANSPARENCY,
							AlriDorConfigureActivity.tickCounter);
					AppSettings.savePreference(AlriDorConfigureActivity.context, "WidgetTransparency",
							"int 0-100",
							AlriDorConfigureActivity.tickCounter + "",
							CalendarMain.resources
									.getString(R.string.widget_transparency_description),
									StringHelpers.concat(new StringBuilder(), AppSettings.dataDirName, filterName));
				}

				final int index = ((Spinner) AlriDorConfigureActivity.configDialog
						.findViewById(R.id.FontSizes)).getSelectedItemPosition();
				// Position -1 means no selection: refreshCounter is set to fontSizeIndex, the
				// comparison below is false, and nothing is saved. Otherwise the position is
				// mapped through AppSettings.fontSizes, so position 2 yields fontSizes[2].
				if (index == -1) { // none selected
					AlriDorConfigureActivity.refreshCounter = AlriDorConfigureActivity.fontSizeIndex;
				} else {
					AlriDorConfigureActivity.refreshCounter = AppSettings.fontSizes[index];
				}

				if (AlriDorConfigureActivity.refreshCounter != AlriDorConfigureActivity.fontSizeIndex) {
					AppSettings.setIntSetting(AppSettings.KEY_WIDGET_FONT_SIZE,
							AlriDorConfigureActivity.refreshCounter);
					AppSettings.savePreference(AlriDorConfigureActivity.context, "WidgetFontSize", "int +",
							AlriDorConfigureActivity.refreshCounter + "",
							CalendarMain.resources
									.getString(R.string.widget_fontsize_description),
									StringHelpers.concat(new StringBuilder(), AppSettings.dataDirName, filterName));
				}

				int dateWidthObtained = AppSettings.KEY_WIDGET_DATE_WIDTH;

				// A positive stored date width is reported to the user with its value; zero or
				// less shows nothing.
				if (AppSettings.getIntSetting(dateWidthObtained) > 0) { // a date width
																			// is forced
					CalendarMain.displayToast2(AlriDorConfigureActivity.context, CalendarMain.resources.getString(R.string.WidgetDateWidthForced) + " "
										+ AppSettings.getIntSetting(dateWidthObtained), 1);
				}

				// The widget is marked installed only when Done ran the save block.
				AlriDorConfigureActivity.setWidgetInstalled(
						AlriDorConfigureActivity.context, true); // widget
																		// is installed
			}

			// From here on the code runs even when configDialog was null, so Done always returns
			// RESULT_OK with the widget id and requests a refresh.
			Intent resultValue2 = new Intent();
			resultValue2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AlriDorConfigureActivity.widgetId);

			activity.setResult(Activity.RESULT_OK, resultValue2);

			// endDate is cleared, lastRefreshTime is stamped with the current time, and the worker
			// flags are reset, all before triggerWork2 is called; the string passed to it names
			// the caller.
			CalendarMain.endDate = null;
			AlriDor.lastRefreshTime = CalendarUtils.currentDateTime()
					.getTime();
			PimlicalCalendarWorker.workerRunning = false;
			PimlicalCalendarWorker.callCount = 0;
			AlriDor.triggerWork2(
					AlriDorConfigureActivity.context,
					"Done Button in Widget Config Dialog");

			// The toast appears only when checkNoDialogsOpen reports open dialogs and the
			// exception does not apply. The exception is an open eventSelectionDialog with refresh
			// during event selection enabled. With that dialog open and the setting on, the else
			// branch runs instead.
			if (!CalendarMain.checkNoDialogsOpen(AlriDorConfigureActivity.context,
					Boolean.TRUE,
					"AlriDorConfigureActivity.setupConfigureDialog().onClick()")
					&& (!(CalendarMain.openDialogList
							.equalsIgnoreCase("eventSelectionDialog") && AppSettings.getBooleanSetting(AppSettings.KEY_REFRESH_DURING_EVENT_SELECTION)))) {
				CalendarMain.displayToast2(
						AlriDorConfigureActivity.context,
						CalendarMain.resources.getString(R.string.CantTriggerWidgetRefresh), 1);
			} else {
				// In that exception case dialogOverride is set on the worker; with no dialogs open
				// nothing extra is set.
				if ((CalendarMain.openDialogList
						.equalsIgnoreCase("eventSelectionDialog") && AppSettings
							.getBooleanSetting(AppSettings.KEY_REFRESH_DURING_EVENT_SELECTION)))
					PimlicalCalendarWorker.dialogOverride = true;

			}

			// Battery optimization status can be queried only from API level 28 (P) onward, so
			// older devices go straight to finish.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			    PowerManager powerManager = (PowerManager) AlriDorConfigureActivity.context.getSystemService(Context.POWER_SERVICE);
			    String packageName = AlriDorConfigureActivity.context.getPackageName();
			    
			    if (!powerManager.isIgnoringBatteryOptimizations(packageName)) {
			    	CalendarMain.displayToast2(
							AlriDorConfigureActivity.context,
							CalendarMain.resources.getString(R.string.BatteryOptimizationNotDisabled), 1);
			    	// While optimizations still apply, the user is warned, startWorker(5) is
			    	// called and the method returns without finish(), so the activity is not
			    	// closed here.
			    	activity.startWorker(5);
			    	
			    	return;
			    }
			}

			// Normal end of Done: the activity closes after settings are saved and the refresh has
			// been requested.
			activity.finish();
			return;

		case 3: // Reset button invoked from configuration dialog - reset all
				// fields to their settings prior to dialog start
			AlriDorConfigureActivity.configChanged = AlriDorConfigureActivity.twelveHourClock;
			AlriDorConfigureActivity.dialogShowing = AlriDorConfigureActivity.whiteText;
			AlriDorConfigureActivity.permissionRequested = AlriDorConfigureActivity.templateButton;
			AlriDorConfigureActivity.widgetRefreshing = AlriDorConfigureActivity.hideAllButtons;
			AlriDorConfigureActivity.refreshCounter = AlriDorConfigureActivity.fontSizeIndex;
			AlriDorConfigureActivity.tickCounter = AlriDorConfigureActivity.transparency;
			AlriDorConfigureActivity.lastSelection = AlriDorConfigureActivity.refreshInterval;
			AlriDorConfigureActivity.lastIndex = AlriDorConfigureActivity.textRows;
			AlriDorConfigureActivity.pendingUseCategoryColors = AlriDorConfigureActivity.useCategoryColors;

			// The dialog must be rebuilt, because Done reads checkboxes, seek bar and spinner from
			// the views, not from these fields.
			activity.showDialog(0); // recreate dialog with settings as before,
									// rather than original modified but not
									// saved
			return;

		default: // view settings help
			// Any action code above 3, or a negative one, opens the widget help page in a browser.
			final Uri uriUrl = Uri
					.parse("https://help.calendarapp.example/AndroidHelp/Widget/WidgetInfo.html");
			final Intent launchBrowser = new Intent(Intent.ACTION_VIEW,
					uriUrl);
			// If no app can handle the view intent, the exception is caught and shown in a toast
			// with its message.
			try {
				activity.startActivity(launchBrowser);
			} catch (Exception e3) {
				CalendarMain.displayToast2(
						AlriDorConfigureActivity.context,
						CalendarMain.resources.getString(R.string.FunctionNotAvailable) + "\n"
								+ e3.getMessage(), -1);
			}
			return;
		}

	}
}

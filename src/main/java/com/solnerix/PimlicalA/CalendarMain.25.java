package com.solnerix.PimlicalA;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.TimeZoneType;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import app.listeners.DialogButtonCancelListener;
import app.listeners.AppSettings;
import app.listeners.ViewClickHandler;
import helpers.AppUtils;
import app.listeners.CalendarMenuListener;
import app.listeners.ListItemClickHandler;
import app.listeners.LongPressListener;
import helpers.DialogHost;
import app.listeners.SpinnerSelectionListener;

public class CalendarMain extends Activity implements GestureDetector.OnGestureListener {
    public static boolean activityStarted;
    public static boolean pendingRefresh;
    public static int[] pickedIds;
    public static Resources resources;
    public static Context appContext;
    public static boolean inBackground;
    public static boolean restarting;
    public static Dialog currentDialog;
    public static Dialog viewsDialog;
    public static DateType selectedDate;
    public static String[] viewNames;
    public static Dialog pendingDialog;
    public static ArrayList selectedRecords;
    public static int selectedIndex;
    public static boolean largeScreen;
    public static Dialog infoDialog;
    public static int dialogState;
    public static int retryCount = 0;
    public static int pageCount = 0;
    public static boolean alarmsPending = false;
    public static ArrayList filterList = null;
    public static DateType viewDate = null;
    public static int selectionCounter = 0;
    public static boolean dialogShown2 = false;
    public static final String logTag;
    public static final int[] hourButtonIds;
    public static final int[] minuteButtonIds;
    public static final int[] ampmButtonIds;
    public static float scrollOffset;

    public final ListItemClickHandler selectionHandler = new ListItemClickHandler(this, 6);

    public final DialogHost cancelListener = new DialogHost(this, 2);

    public final ListItemClickHandler attendeeItemClickListener = new ListItemClickHandler(this, 7);

    public final DialogHost alarmListener = new DialogHost(this, 0);

    public final ListItemClickHandler itemClickHandler = new ListItemClickHandler(this, 3);

    public final CalendarMenuListener advanceListener = new CalendarMenuListener(this, 1);

    /**
     * Sets up the buttons and labels of the time selection dialog.
     *
     * @param dialog Dialog
     * @param date   DateType
     */
    public final void setUpTimeDialog(Dialog dialog, DateType date) {
        int startHour;
        // Integer division drops the leftover minutes, so a setting of 510 gives hour 8.
        int endHour = AppSettings.getIntSetting(AppSettings.dayEndKey) / 60;

        // Read settings.
        startHour = AppSettings.getIntSetting(AppSettings.dayStartKey) / 60;

        // Get the font to use and apply it.
        Font font = AppSettings.loadFont(AppSettings.getStringSetting(AppSettings.fontKey));

        // Build the hour buttons.
        for (int loopCount = 0; loopCount < hourButtonIds.length; loopCount++) {
            Button button = (Button) dialog.findViewById(hourButtonIds[loopCount]);
            button.setTypeface(font.tf);
            // With the reduced-font setting on, only indices 10 to 12 and 22 upward are drawn one
            // size smaller.
            if ((((loopCount > 9) && (loopCount <= 12)) || (loopCount > 21)) && AppSettings.isSettingEnabled(AppSettings.reducedFontKey))
                button.setTextSize(font.ts - 1);
            else
                button.setTextSize(font.ts);

            Drawable background = getResources().getDrawable(android.R.drawable.btn_default);
            // This mutates the drawable before changing its colour filter. The framework shares
            // drawable state between instances, so without it the tint would show on every button
            // using btn_default.
            background = background.mutate();

            // The selected hour wins over the day-range check. Hours from startHour up to, but not
            // including, endHour keep the plain look. All others are tinted silver.
            if (date.hour == loopCount)
                background.setColorFilter(new PorterDuffColorFilter(CALrec.salmonColor, PorterDuff.Mode.MULTIPLY));
            else if ((loopCount >= startHour) && (loopCount < endHour))
                background.clearColorFilter();
            else
                background.setColorFilter(new PorterDuffColorFilter(CALrec.silverColor, PorterDuff.Mode.MULTIPLY));

            button.setBackgroundDrawable(background);
            button.setVisibility(View.VISIBLE);
        }

        // Build the minute buttons.
        for (int loopCount = 0; loopCount < minuteButtonIds.length; loopCount++) {
            Button button = (Button) dialog.findViewById(minuteButtonIds[loopCount]);
            button.setTypeface(font.tf);
            button.setTextSize(font.ts);

            Drawable background = getResources().getDrawable(android.R.drawable.btn_default);
            background = background.mutate();
            // Each minute button stands for a multiple of five (index 3 is minute 15). Only an
            // exact match is highlighted, so at minute 23 none of these buttons is.
            if (date.minute == loopCount * 5)
                background.setColorFilter(new PorterDuffColorFilter(CALrec.salmonColor, PorterDuff.Mode.MULTIPLY));
            else
                background.clearColorFilter();

            button.setBackgroundDrawable(background);
            button.setVisibility(View.VISIBLE);
        }

        // Build the single-minute buttons within the current five-minute block.
        for (int loopCount = 0; loopCount < ampmButtonIds.length; loopCount++) {
            Button button = (Button) dialog.findViewById(ampmButtonIds[loopCount]);
            button.setTypeface(font.tf);
            button.setTextSize(font.ts - 1);
            // The block start is the minute rounded down to a multiple of five, and the buttons
            // show the minutes after it. For 10:23 the block starts at 20, so button 0 shows 21,
            // button 1 shows 22, and so on.
            int minute = (date.minute - (date.minute % 5)) + loopCount + 1;

            // Single-digit minutes get a leading zero, so 1 to 9 show as "01" to "09".
            button.setText(((minute > 9) ? "" : "0") + minute);
            Drawable background = getResources().getDrawable(android.R.drawable.btn_default);
            background = background.mutate();

            // Highlight the selected minute within its five-minute block.
            if (date.minute % 5 == loopCount + 1)
                background.setColorFilter(new PorterDuffColorFilter(CALrec.salmonColor, PorterDuff.Mode.MULTIPLY));
            else
                background.clearColorFilter();

            button.setBackgroundDrawable(background);
            button.setVisibility(View.VISIBLE);
        }

        // Set up the time label.
        TextView timeDesc = (TextView) dialog.findViewById(R.id.PimlicalDisplayTime);
        timeDesc.setText(formatDateDescription(date));

        // Set up the time zone button.
        String target = "";
        Button target2 = (Button) dialog.findViewById(R.id.PimlicalSetTimeZone);
        // -1 and -2 are special markers. Any other value is used as an index into
        // DateType.timeZoneTypes, so it must be in range. If that table is null, the button label
        // is left empty.
        if (date.localeID == -1)
            target = resources.getString(R.string.HomeTimezone);
        else if (date.localeID == -2)
            target = resources.getString(R.string.AllTimezones);
        else if (DateType.timeZoneTypes != null)
            target = DateType.timeZoneTypes[date.localeID].fullDescription;

        target2.setText(target);
    }

    public final void switchView(int option, int newView) {
        // Switch to the new view.  If it's already set, drop the display grid.
        int viewSetting = AppSettings.viewSettingKey;
        int oldView = AppSettings.getIntSetting(viewSetting);
        CalendarMain.scrollOffset = 0;

        // Choosing the same view again only drops the cell grid so it is rebuilt. A real change
        // also drops the cached view and may swap the filter.
        if (oldView == newView)
            PaintScreen.cells = null;  // regenerate the screen grid
        else {
            // Kill the paint grid.
            AppUtils.cachedView = null;

            // Switch back from FreeTime if necessary; view 6 is the FreeTime view.
            if ((newView != 6) && AppUtils.activeFilter.filterName.equalsIgnoreCase("FreeTime")) {
                // Leaving the FreeTime view falls back to the filter named by the
                // default_filter_name string. This needs activeFilter to be non-null.
                applyFilter(AppUtils.findFilterByName(CalendarMain.resources.getString(R.string.default_filter_name)), false, -1);
            } else if ((newView == 6) && AppUtils.hasFilter("FreeTime") && (!AppUtils.activeFilter.filterName.equalsIgnoreCase("FreeTime"))) {
                // The FreeTime filter is cleared and then applied. This happens only if it exists
                // and is not already active.
                AppUtils.clearFreeTimeFilter();
                applyFilter(AppUtils.findFilterByName("FreeTime"), false, -1);
            }

            AppSettings.setViewMode(viewSetting, newView);
        }

        // Set any selected date.
        if (viewDate != null) {
            // The pending date is used once: a copy goes into the filter and the field is reset to
            // null.
            AppUtils.activeFilter.startDateFilter = (DateType) viewDate.clone();
            viewDate = null;
        }

        // Update date.
        selectedRecords = null;

        // Refresh the frame.
        AppUtils.setActiveFilter(AppUtils.activeFilter);
        // option is a setting key. Its stored string becomes the current view string.
        AppSettings.setStringSetting(AppSettings.viewStringKey, AppSettings.getStringSetting(option));
        AppUtils.altViewEnabled = false;
        AppUtils.altViewLocked = false;
        CalendarMain.refreshPaintScreen();
        refreshMainScreen();
        checkNoDialogsOpen(CalendarMain.appContext, Boolean.FALSE, "checkForViewChange");
    }

    public final void showSelectionDialog() {
        dialogShown2 = false;
        // The pending dialog is dismissed even when there are no records to show.
        dismissPendingDialog();
        if (selectedRecords != null) {
            // The selection index and counter are reset before dialog 7 opens, so a new selection
            // never starts from the previous one.
            selectedIndex = -1;
            selectionCounter = 0;
            showDialog(7);
        }
    }

    public final void createViewsDialog() {
        viewsDialog = new Dialog(CalendarMain.appContext);

        viewsDialog.setContentView(R.layout.views);
        viewsDialog.setTitle(R.string.ViewsDialogTitle);
        Window dialogWindow = viewsDialog.getWindow();
        if (dialogWindow == null) bailIfMemoryGone2("viewsDialog.getWindow() returned null", null);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The views dialog is stretched to the full width of the screen.
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        dialogWindow.setAttributes(lp);

        // Listen for the Done button.
        Button doneViews = (Button) viewsDialog.findViewById(R.id.DoneViews);
        doneViews.setOnClickListener(new ViewClickHandler(this, 13));

        // Listen the Day View button.
        Button dayViews = (Button) viewsDialog.findViewById(R.id.DayView);
        dayViews.setOnClickListener(new ViewClickHandler(this, 14));

        Button dayViewsP = (Button) viewsDialog.findViewById(R.id.DayPlusView);
        dayViewsP.setOnClickListener(new ViewClickHandler(this, 15));
        // The plus-view buttons and the week and listing buttons take both a click and a long
        // press. The FreeTime button takes only a click.
        dayViewsP.setOnLongClickListener(new LongPressListener(this, 13));

        // Listen the Month View button.
        Button monthViews = (Button) viewsDialog.findViewById(R.id.MonthView);
        monthViews.setOnClickListener(new ViewClickHandler(this, 16));

        Button monthViewsP = (Button) viewsDialog.findViewById(R.id.MonthPlusView);
        monthViewsP.setOnClickListener(new ViewClickHandler(this, 18));
        monthViewsP.setOnLongClickListener(new LongPressListener(this, 14));

        // Listen for the Week View button.
        Button weekViews = (Button) viewsDialog.findViewById(R.id.WeekView);
        weekViews.setOnClickListener(new ViewClickHandler(this, 19));
        weekViews.setOnLongClickListener(new LongPressListener(this, 15));

        // Listen for the Listing View button.
        Button listingViews = (Button) viewsDialog.findViewById(R.id.ListingView);
        listingViews.setOnClickListener(new ViewClickHandler(this, 20));
        listingViews.setOnLongClickListener(new LongPressListener(this, 16));

        // Listen for the FreeTime View button.
        Button freeTimeViews = (Button) viewsDialog.findViewById(R.id.FreeTimeView);
        freeTimeViews.setOnClickListener(new ViewClickHandler(this, 21));

        // Configure the Cancel listener.
        viewsDialog.setOnCancelListener(new DialogButtonCancelListener(3));

        Spinner viewSpinner = (Spinner) viewsDialog.findViewById(R.id.StartupView);

        viewSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, 4));
        // The new dialog is recorded as the current one, replacing any earlier reference.
        currentDialog = viewsDialog;
    }
}

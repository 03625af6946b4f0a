/*
 * Builds and draws the rows of three kinds of list from shared static application state.
 * buildCalendarTypes makes CalendarEntry rows. When CalendarActivity.handlingCalendars is set, it
 * makes one row per device calendar held in RecordStore's parallel arrays and one for the local
 * calendar. Otherwise it makes one row per category whose name does not begin with "A_". Each row
 * takes its colors and icon from CategoryTable, and the list is sorted before it is returned.
 * getView picks its branch from the mode fixed at construction: a CalendarEntry row for mode 0, a
 * Filter row for mode 1, and for any other mode a preference row read by position from
 * CalendarMain's parallel preference lists.
 */
package BraviVan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnerix.PimlicalA.CalendarActivity;
import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.StringTokenizer;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.CategoryTable;
import app.listeners.RecordStore;

/**
 * A raw ArrayAdapter, so each getView branch casts getItem to the type its mode expects. Mode 0
 * needs CalendarEntry items and mode 1 needs Filter items; other modes never call getItem.
 */
public final class CalendarListAdapter extends ArrayAdapter
{
        // FIELDS
        public final int mode;
        /**
         * Inflated into a fresh LinearLayout for every row that has no recycled view, so its root
         * content must fit inside a LinearLayout.
         */
        public final int layoutResource;
        /**
         * Equals the mode value whose getView branch draws CalendarEntry rows.
         */
        public static final int DEFAULT_TYPE = 0;

        //*****************************************************************************************
        //** CONSTRUCTOR
        //*****************************************************************************************

        public CalendarListAdapter(Context context, int layoutResource, ArrayList list, int m)
        {
                // The list sets how many rows the adapter reports. In preference mode the row
                // content comes from CalendarMain's lists by position, so this list must not be
                // longer than those lists.
                super( context, layoutResource, list );
                // Fixed for the adapter's life. A recycled view is always cast to the LinearLayout
                // this mode inflated.
                mode = m;
                // Passed on to the superclass as well, but getView inflates this copy itself
                // instead of relying on the superclass.
                this.layoutResource = layoutResource;
        }

        //*****************************************************************************************
        //** Sets up the several different types of calendar types
        //*****************************************************************************************

        public static ArrayList buildCalendarTypes()
        {
                // Holds CalendarEntry objects only. It is returned even when empty or when
                // building stops on an exception, so callers never receive null.
                ArrayList<Object> calendarTypes = new ArrayList<Object>();
                // Every step sits inside one try, so a failure partway through leaves the entries
                // added so far in the returned list.
                try
                {
                        // Runs before any entry is built. The category branch below reads
                        // currentFilter's inclusion and exclusion arrays.
                        CalendarUtils.prepareFilter( CalendarMain.context, CalendarUtils.currentFilter );
                        // Read once and used as a condition by both the local-calendar branch and
                        // the category branch. An empty name means neither of them adds anything.
                        String lCalendarName = AppSettings.getStringSetting( AppSettings.LOCAL_CALENDAR_NAME );
                        // The loop below reads RecordStore.calendarAccounts, calendarSelected,
                        // calendarSynced, calendarColors and calendarTimezones at each index of
                        // calendarNames, so all of them must be at least as long as calendarNames.
                        if ( ( CalendarActivity.handlingCalendars ) && (RecordStore.calendarNames != null) )
                        {
                                // When device calendars are hidden, a toast is shown and no
                                // calendar rows are added. The local calendar row below is still
                                // added.
                                if ( AppSettings.getBooleanSetting(AppSettings.HIDE_ANDROID_CALENDARS) )
                                        CalendarMain.showToastMessage( CalendarMain.resources.getString( R.string.AndroidCalendarsHidden) );
                                else
                                {
                                        // cycle through the available calendars retrieved from the local calendar setup
                                        for ( int i=0; i<RecordStore.calendarNames.length; i++ )
                                        {
                                                // One entry per device calendar. Its position i is
                                                // kept in timezoneMode so the row can be traced back
                                                // to the RecordStore arrays.
                                                CalendarEntry entry = new CalendarEntry();
                                                entry.account = RecordStore.calendarAccounts[i];
                                                entry.name = RecordStore.calendarNames[i];
                                                entry.selected = RecordStore.calendarSelected[i];
                                                entry.synced = RecordStore.calendarSynced[i];
                                                // force the calendars to create their categories so we can get priority and colors
                                                int catIndex = CategoryTable.addCategory( -1, "A_" + CalendarUtils.sanitizeName( RecordStore.calendarNames[i] ) );
                                                // The value from addCategory is treated as a
                                                // category id. categoryIndexById maps it to d, the
                                                // row in categoryTypes that holds the colors and
                                                // icon key.
                                                int d = CategoryTable.categoryIndexById[catIndex];
                                                // Both colors are Integer and may be null; the steps
                                                // below account for that.
                                                entry.foreColor = CategoryTable.categoryTypes[d].categoryForeColor;
                                                entry.backColor = CategoryTable.categoryTypes[d].categoryBackColor;
                                                // return to the provided calendar color if the one in the category is empty
                                                if ( ( entry.foreColor == null ) || ( entry.foreColor.intValue() == Color.BLACK ) ) entry.foreColor = RecordStore.calendarColors[i];
                                                // Worked example: the category gives fore BLACK and
                                                // back WHITE, and the calendar color is a blue C.
                                                // Both become C here. With reverse inversion off,
                                                // the equal-color rule below then turns fore to
                                                // WHITE, because C is not white, unless
                                                // ALTERNATE_COLORS is set, in which case fore
                                                // becomes BLACK.
                                                if ( ( entry.backColor == null ) || ( entry.backColor.intValue() == Color.WHITE ) ) entry.backColor = RecordStore.calendarColors[i];
                                                // clean up the fore color and back color if the default inversion is reversed
                                                if ( AppSettings.getBooleanSetting(AppSettings.REVERSE_INVERSION) )
                                                {
                                                        // With reverse inversion on, both colors end up
                                                        // equal. For fore BLACK and back red, fore takes
                                                        // red. For fore green, back takes green. When both
                                                        // are null they stay null, and getView then draws
                                                        // its default swatches.
                                                        if ( ( entry.foreColor == null ) || ( entry.foreColor.intValue() == Color.BLACK ) || ( entry.foreColor.intValue() == Color.WHITE ) ) // if it is null or black or white then we force it to be the back color if not null - otherwise the back color takes the fore color
                                                        {
                                                                // When back is null, copying fore into back keeps
                                                                // the pair equal, so the reversed scheme always ends
                                                                // with a single color.
                                                                if (entry.backColor != null) entry.foreColor = entry.backColor; else entry.backColor = entry.foreColor;
                                                        }
                                                        else // otherwise we force back color
                                                                entry.backColor = entry.foreColor;
                                                }
                                                else // if the default state of inversion is NOT reversed, then we only switch the fore color if it matches the back color, but otherwise leave it alone
                                                        if ( entry.foreColor != null ) if ( ( entry.backColor != null ) && ( entry.backColor.intValue() == entry.foreColor.intValue() ) ) entry.foreColor = ( ( entry.backColor.intValue() != Color.WHITE ) && ( !AppSettings.getBooleanSetting(AppSettings.ALTERNATE_COLORS) ) ) ? Color.WHITE : Color.BLACK;
                                                // set the iconIndex
                                                entry.iconIndex = CategoryTable.categoryTypes[CategoryTable.categoryIndexById[catIndex]].categoryIconKey;
                                                // record the timezone and the index of the calendar
                                                entry.timezone = RecordStore.calendarTimezones[i];
                                                // A value of 0 or more tells getView this is a
                                                // device calendar, so the timezone row is shown with
                                                // the timezone string.
                                                entry.timezoneMode = i;
                                                // add it
                                                calendarTypes.add( entry );
                                        }
                                }
                        }

                        // Added whenever calendars are handled and the local name is set. That
                        // includes the cases where device calendars are hidden or
                        // RecordStore.calendarNames is null.
                        if ( (CalendarActivity.handlingCalendars ) && (lCalendarName.length() > 0) )
                        {
                                // add the local calendar entry
                                CalendarEntry localCalendarFolder = new CalendarEntry();
                                // The account text comes from a string resource rather than from
                                // RecordStore.
                                localCalendarFolder.account = CalendarMain.resources.getString( R.string.PimlicalLocalCalendarOnCard);
                                localCalendarFolder.name = lCalendarName;
                                // Fixed black on white. This entry skips the category color rules
                                // used for the other rows.
                                localCalendarFolder.foreColor = Color.BLACK;
                                localCalendarFolder.backColor = Color.WHITE;
                                // Whether it shows as selected follows the SHOW_LOCAL_CALENDAR
                                // setting instead of the current filter.
                                localCalendarFolder.selected = AppSettings.getBooleanSetting( AppSettings.SHOW_LOCAL_CALENDAR );
                                localCalendarFolder.synced = false;
                                // getView hides the icon for -1 instead of loading a category
                                // icon.
                                localCalendarFolder.iconIndex = -1;
                                // these fields are not relevant to the local calendar
                                localCalendarFolder.timezone = null;
                                // getView checks for -2 to show the categories note in place of a
                                // timezone.
                                localCalendarFolder.timezoneMode = -2;
                                // add it
                                calendarTypes.add( localCalendarFolder );
                        }

                        // This branch runs only when handlingCalendars is false, so a single call
                        // builds either calendar rows or category rows, never both. It too needs a
                        // non-empty local calendar name.
                        if ((!CalendarActivity.handlingCalendars) && (lCalendarName.length() > 0))
                        {

                                // The "A_" test below also drops the categories the calendar
                                // branch creates under the "A_" prefix. Those calendars never
                                // reappear here as ordinary categories.
                                for ( int i=0; i<CategoryTable.categoryTypes.length; i++ )
                                {
                                        // skip the categories created for Android calendars
                                        if ( !CategoryTable.categoryTypes[i].categoryName.startsWith("A_") )
                                        {
                                                // One entry per ordinary category. Its name is the
                                                // category name and its account is a fixed string
                                                // resource.
                                                CalendarEntry localCalendarFolder = new CalendarEntry();
                                                localCalendarFolder.account = CalendarMain.resources.getString( R.string.PimlicalLocalAccountName);
                                                localCalendarFolder.name = CategoryTable.categoryTypes[i].categoryName;
                                                // With no inclusion array every category starts as
                                                // selected. With an array, only listed ids start as
                                                // selected. For example, with an array {3, 7},
                                                // category 7 is selected and category 4 is not.
                                                if ( CalendarUtils.currentFilter.categoryFilterArray != null )
                                                {
                                                        localCalendarFolder.selected = false;
                                                        // Linear scan over the inclusion array; the break
                                                        // stops at the first matching id.
                                                        for ( int j=0; j<CalendarUtils.currentFilter.categoryFilterArray.length; j++ )
                                                                if (CategoryTable.categoryTypes[i].categoryID == CalendarUtils.currentFilter.categoryFilterArray[j])
                                                                {
                                                                        // Can still be undone by the exclusion check below.
                                                                        localCalendarFolder.selected = true; // include this entry in the list if it is indicated in the Filter
                                                                        // Further matches would not change the result.
                                                                        break;
                                                                }
                                                }
                                                else
                                                        localCalendarFolder.selected = true; // otherwise just include the category if there is no list of categories in the filter
                                                // Exclusion is applied after inclusion and overrides
                                                // it. An id listed in both arrays, or excluded while
                                                // the inclusion array is null, ends up unselected.
                                                if ( CalendarUtils.currentFilter.categoryExclusionArray != null ) // remove this item from the list if it is indicated in the Filter
                                                        for ( int j=0; j<CalendarUtils.currentFilter.categoryExclusionArray.length; j++ )
                                                                if ( CategoryTable.categoryTypes[i].categoryID == CalendarUtils.currentFilter.categoryExclusionArray[j] )
                                                                {
                                                                        // The break stops the scan at the first excluded
                                                                        // match.
                                                                        localCalendarFolder.selected = false;
                                                                        break;
                                                                }
                                                // categories are always marked as synced
                                                localCalendarFolder.synced = true;
                                                // force the calendars to create their categories so we can get priority and colors
                                                int catIndex = CategoryTable.addCategory( -1, localCalendarFolder.name );
                                                // d is the categoryTypes row for the id that
                                                // addCategory returned for this name. Colors and
                                                // icon are read from that row rather than from row
                                                // i.
                                                int d = CategoryTable.categoryIndexById[catIndex];
                                                // Unlike the calendar branch, there is no fallback
                                                // color, so a null color stays null unless the
                                                // inversion rules below copy the other one in.
                                                localCalendarFolder.foreColor = CategoryTable.categoryTypes[d].categoryForeColor;
                                                // May be null, like the fore color; both cases are
                                                // handled by the rules below.
                                                localCalendarFolder.backColor = CategoryTable.categoryTypes[d].categoryBackColor;
                                                 // clean up the fore color and back color if the default inversion is reversed - following procedure the same as in the section above
                                                if ( AppSettings.getBooleanSetting(AppSettings.REVERSE_INVERSION) )
                                                {
                                                        // Same rules as the calendar branch. For fore WHITE
                                                        // and back yellow, fore becomes yellow; for fore
                                                        // purple, back becomes purple.
                                                        if ( ( ( localCalendarFolder.foreColor == null ) || ( localCalendarFolder.foreColor.intValue() == Color.BLACK ) || ( localCalendarFolder.foreColor.intValue() == Color.WHITE ) ) ) // if it is null or black or white then we force it to be the back color if not null - otherwise the back color takes the fore color
                                                        {
                                                                // If both colors are null, both stay null, and
                                                                // getView draws black and white defaults.
                                                                if (localCalendarFolder.backColor != null) localCalendarFolder.foreColor = localCalendarFolder.backColor; else localCalendarFolder.backColor = localCalendarFolder.foreColor;
                                                        }
                                                        else // otherwise we force back color
                                                                localCalendarFolder.backColor = localCalendarFolder.foreColor;
                                                }
                                                else // if the default state of inversion is NOT reversed, then we only switch the fore color if it matches the back color, but otherwise leave it alone
                                                        if ( localCalendarFolder.foreColor != null ) if ( ( localCalendarFolder.backColor != null ) && ( localCalendarFolder.backColor.intValue() == localCalendarFolder.foreColor.intValue() ) ) localCalendarFolder.foreColor = ( ( localCalendarFolder.backColor.intValue() != Color.WHITE ) && ( !AppSettings.getBooleanSetting(AppSettings.ALTERNATE_COLORS) ) ) ? Color.WHITE : Color.BLACK;
                                                // set the iconIndex
                                                localCalendarFolder.iconIndex = CategoryTable.categoryTypes[CategoryTable.categoryIndexById[catIndex]].categoryIconKey;
                                                // and the time zone for this category
                                                localCalendarFolder.timezone = AppSettings.getStringSetting( AppSettings.DEFAULT_TIMEZONE );
                                                // -1 makes getView hide the whole timezone row. The
                                                // default timezone stored above is therefore not
                                                // displayed.
                                                localCalendarFolder.timezoneMode = -1;
                                                // add it
                                                calendarTypes.add( localCalendarFolder );
                                        }
                                }
                        }
                        
                        // sort the contents of this collection
                        if ( calendarTypes.size() > 1 ) Collections.sort( calendarTypes, new SortingComparator(0) );
                }
                catch (Exception e)
                {
                        // Logs the failure instead of propagating it. The list may then be
                        // incomplete and unsorted if the failure came before the sort.
                        CalendarUtils.logError( CalendarMain.context, "SetupCalendarTypes()", "", e);
                }

                // Rows are grouped by source before sorting: device calendars in RecordStore
                // order, then the local calendar, or else categories in table order. The final
                // order is whatever the sort produces.
                return calendarTypes;
        }

        //*****************************************************************************************
        //** getView()
        //*****************************************************************************************

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
                // Set only when this call inflates a new layout, and it decides which view is
                // returned at the end.
                boolean b_LayoutIsValid = false;
                // Assign the data for the indexed record to its corresponding view
                LinearLayout calendarListLayout = null;
                // Every branch inflates the same resource. The mode only changes how the inflated
                // views are filled.
                int layoutID = layoutResource;
                // decide what mode and fill in the appropriate fields with the appropriate content
                switch (mode)
                {
                // Calendar rows built by buildCalendarTypes.
                case 0: // Calendar Types
                {
                        // A recycled view is reused as is and cast to LinearLayout, so it must
                        // come from this same adapter mode.
                        if (convertView == null)
                        {
                                //get a new view assigned to the current layout
                                calendarListLayout = new LinearLayout(getContext());
                                // get a LayoutInflater to render the item well
                                LayoutInflater vi = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
                                // generate a copy of the necessary layout
                                vi.inflate( layoutID, calendarListLayout, true );
                                // Marks that the freshly built layout, not convertView, is the
                                // view to return.
                                b_LayoutIsValid = true;
                        }
                        else
                                calendarListLayout = (LinearLayout)convertView;
                        // Every lookup below searches this row by id, so the inflated layout must
                        // contain all of them.
                        LinearLayout rowLayout = calendarListLayout;
                        // A null item leaves the row with whatever the inflated or recycled views
                        // already hold.
                        CalendarEntry cType = (CalendarEntry) getItem(position);
                        if (cType != null)
                        {

                                // Set the category icon
                                ImageView typeIcon = (ImageView) rowLayout.findViewById(R.id.CalendarIcon);
                                // The target width and height, in bitmap pixels, for the category
                                // icon.
                                int iconSize = AppSettings.getIntSetting( AppSettings.ICON_SIZE );
                                // -1 marks the local calendar row, which has no category icon.
                                if ( cType.iconIndex != -1 )
                                {
                                        // Setting the bitmap wraps it in a BitmapDrawable, which
                                        // is what the cast below relies on.
                                        typeIcon.setImageBitmap( CalendarUtils.loadCategoryIcon( CalendarMain.context, cType.iconIndex ) );
                                        typeIcon.setVisibility( View.VISIBLE );
                                        // A null drawable leaves the image as loaded, visible and
                                        // unscaled.
                                        Drawable catIcon = typeIcon.getDrawable();
                                        if ( catIcon != null )
                                        {
                                                // The bitmap is read back from the view so that it
                                                // can be rescaled to the configured size.
                                                Bitmap b = ((BitmapDrawable)catIcon).getBitmap();
                                                // The source dimensions; each is the divisor of its
                                                // scale factor.
                                                int bWidth = b.getWidth();
                                                // The source dimensions; each is the divisor of its
                                                // scale factor.
                                                int bHeight = b.getHeight();

                                                // Width and height are scaled independently, so the
                                                // icon always becomes square. For example, a 48x32
                                                // icon with iconSize 24 is scaled by 0.5 and 0.75 to
                                                // 24x24.
                                                float scaleWidth = iconSize;
                                                // The same value as scaleWidth, so the scaled icon
                                                // is square.
                                                float scaleHeight = iconSize;

                                                // create a matrix for the manipulation
                                                Matrix matrix = new Matrix();
                                                // resize the bit map
                                                matrix.postScale( scaleWidth / bWidth, scaleHeight / bHeight );

                                                // we need to reassign b to this icon
                                                b = Bitmap.createBitmap( b, 0, 0, bWidth, bHeight, matrix, true );
                                                // Re-read from the scaled bitmap so the view size
                                                // matches the pixels that createBitmap actually
                                                // produced.
                                                bWidth = b.getWidth(); bHeight = b.getHeight();

                                                // recreate the new Bitmap and set it back
                                                typeIcon.setImageDrawable( new BitmapDrawable( CalendarMain.resources, b ) );
                                                // set the size of the icon according to the bitmap dimensions
                                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) typeIcon.getLayoutParams();
                                                // The cast in the line above requires the icon's
                                                // parent to be a LinearLayout.
                                                layoutParams.width = bWidth;
                                                // The view is sized exactly to the bitmap, so the
                                                // icon is not stretched or padded.
                                                layoutParams.height = bHeight;
                                                // Setting the params again applies the new size to
                                                // the view.
                                                typeIcon.setLayoutParams(layoutParams);
                                        }
                                }
                                else
                                        typeIcon.setVisibility( View.GONE );

                                // Set the fore color swatch
                                ImageView typeForegroundColor = (ImageView) rowLayout.findViewById(R.id.CalendarForeColor);
                                // A null fore color is drawn as black.
                                if ( cType.foreColor != null ) typeForegroundColor.setBackgroundColor( cType.foreColor ); else typeForegroundColor.setBackgroundColor( Color.BLACK );

                                // Set the back color swatch
                                ImageView typeBackColor = (ImageView) rowLayout.findViewById(R.id.CalendarBackColor);
                                // A null back color is drawn as white.
                                if ( cType.backColor != null) typeBackColor.setBackgroundColor( cType.backColor ); else typeBackColor.setBackgroundColor( Color.WHITE );

                                // Set the category name
                                TextView typeName = (TextView) rowLayout.findViewById(R.id.CalendarName);
                                // The calendar or category name.
                                typeName.setText( cType.name );

                                // Set the source account name
                                TextView typeAccount = (TextView) rowLayout.findViewById(R.id.SyncAccount);
                                // The account string set in buildCalendarTypes.
                                typeAccount.setText( cType.account );

                                // green check if the category is selected for display, or a red X if it is not
                                ImageView typeImageSelect = (ImageView) rowLayout.findViewById(R.id.CalendarSelected);
                                // Each bind sets one of the two drawables, so a recycled row never
                                // keeps the previous row's mark.
                                if ( cType.selected ) typeImageSelect.setImageDrawable( CalendarMain.resources.getDrawable(R.drawable.greencheck) ); else typeImageSelect.setImageDrawable( CalendarMain.resources.getDrawable(R.drawable.redx) );

                                // sync icon if the calendar is synced, or the sync-off icon if it is not
                                ImageView typeImageSync = (ImageView) rowLayout.findViewById(R.id.CalendarSynced);
                                // As with the selection mark, one drawable is always set so
                                // nothing stale is kept.
                                if ( cType.synced ) typeImageSync.setImageDrawable( CalendarMain.resources.getDrawable(R.drawable.syncicon) ); else typeImageSync.setImageDrawable( CalendarMain.resources.getDrawable(R.drawable.syncoff) );

                                // show the timezone row unless the entry is a category
                                TextView typeTimeZone = (TextView) rowLayout.findViewById(R.id.CalendarTimezone);
                                // The label is hidden for the local calendar row and shown for
                                // device calendar rows.
                                TextView typeTimeZoneLabel = (TextView) rowLayout.findViewById(R.id.CalendarTimezoneLabel);
                                // Container for the timezone text and label; hidden as a whole for
                                // category rows.
                                LinearLayout tzLayout = (LinearLayout) rowLayout.findViewById(R.id.CalendarTimezoneRow);
                                // This lookup uses the same id, CalendarSynced, as the sync icon
                                // above.
                                ImageView typeImageTimeZone = (ImageView) rowLayout.findViewById(R.id.CalendarSynced);
                                // Three cases, driven by the marker values set in
                                // buildCalendarTypes: -1 for a category, -2 for the local
                                // calendar, and 0 or more for a device calendar.
                                if ( cType.timezoneMode != -1 )
                                {
                                        // Shown for both the local calendar and device calendars.
                                        tzLayout.setVisibility( View.VISIBLE );
                                        // -2 marks the local calendar row built in
                                        // buildCalendarTypes.
                                        if ( cType.timezoneMode == -2 ) // local calendar entry: show the categories note instead of a timezone
                                        {
                                                // The text field shows a string resource in place of
                                                // a timezone.
                                                typeTimeZone.setText( CalendarMain.resources.getString( R.string.UseMenuCategories ) );
                                                // The label is hidden because no timezone value is
                                                // shown.
                                                typeTimeZoneLabel.setVisibility( View.GONE );
                                                // Clears the bitmap of the view looked up as
                                                // typeImageTimeZone.
                                                typeImageTimeZone.setImageBitmap( null );
                                        }
                                        else
                                        {
                                                // For device calendars, the timezone string copied
                                                // from RecordStore.calendarTimezones.
                                                typeTimeZone.setText( cType.timezone );
                                                // Made visible again because a recycled
                                                // local-calendar row would have hidden it.
                                                typeTimeZoneLabel.setVisibility( View.VISIBLE );
                                                // Made visible again for device calendar rows.
                                                typeImageTimeZone.setVisibility( View.VISIBLE );
                                        }
                                }
                                else
                                {
                                        // Category rows hide the whole timezone row.
                                        tzLayout.setVisibility( View.GONE );
                                        // Clears the bitmap of the view looked up as
                                        // typeImageTimeZone.
                                        typeImageTimeZone.setImageBitmap( null );
                                }
                        }
                }
                // Ends the calendar-row branch.
                break;

                // Rows for Filter items.
                case 1: // Filter List Item
                {
                        // Recycled views are reused unchanged and must be LinearLayouts from this
                        // mode.
                        if ( convertView == null)
                        {
                                //get a new view assigned to the current layout
                                calendarListLayout = new LinearLayout(getContext());
                                // get a LayoutInflater to render the item well
                                LayoutInflater vi = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
                                // generate a copy of the necessary layout
                                vi.inflate( layoutID, calendarListLayout, true );
                                // Marks that the freshly built layout is the view to return.
                                b_LayoutIsValid = true;
                        }
                        else
                                calendarListLayout = (LinearLayout)convertView;
                        // All the filter views below are looked up inside this row.
                        LinearLayout rowLayout = calendarListLayout;
                        // Items must be Filter objects in this mode.
                        Filter f = (Filter) getItem(position);
                        // A row whose filter is null or has an empty name is returned without any
                        // of its fields being set.
                        if ((f != null) && (f.filterName != null) && (f.filterName.length() != 0))
                        {
                                // Set the filter name
                                TextView filterName = (TextView)rowLayout.findViewById(R.id.filterName);
                                // The filter's own name, shown as is.
                                filterName.setText( f.filterName );

                                // Set the view icon
                                ImageView filterViewIcon = (ImageView)rowLayout.findViewById(R.id.filterViewIcon);

                                // Set the lock icon
                                ImageView filterLockIcon = (ImageView)rowLayout.findViewById(R.id.filterLockIcon);

                                // Set the repeat icon
                                ImageView filterRepeatIcon = (ImageView)rowLayout.findViewById(R.id.filterRepeatIcon);

                                // Set the custom preference icon
                                ImageView filterCustomIcon = (ImageView)rowLayout.findViewById(R.id.filterCustomIcon);

                                // If the filter is the one currently in usage, then we want to highlight it

                                String selectedFilterName = CalendarUtils.currentFilter.filterName;

                                // In the tasks view, the tasks filter (activeFilter) is the one
                                // highlighted instead of the current one.
                                if  ( CalendarUtils.listNeedsRefresh ) selectedFilterName = CalendarUtils.activeFilter.filterName;

                                // Names are compared case-insensitively. The current filter takes
                                // precedence over the default filter, so a filter that is both
                                // gets only the current highlight.
                                if ( f.filterName.equalsIgnoreCase( selectedFilterName ) )
                                {
                                        // Color.rgb(255, 225, 225) is a pale red. The same color
                                        // goes on all five views so the row reads as one band.
                                        filterName.setBackgroundColor( Color.rgb( 255, 225, 225 ) );
                                        // Same pale red as the name.
                                        filterViewIcon.setBackgroundColor( Color.rgb( 255, 225, 225 ) );
                                        // Same pale red as the name.
                                        filterLockIcon.setBackgroundColor( Color.rgb( 255, 225, 225 ) );
                                        // Same pale red as the name.
                                        filterRepeatIcon.setBackgroundColor( Color.rgb( 255, 225, 225 ) );
                                        // Same pale red as the name.
                                        filterCustomIcon.setBackgroundColor( Color.rgb( 255, 225, 225 ) );
                                }
                                else
                                {
                                        // if it is the default filter, we're going to make the background color ever so slightly blue
                                        if ( ( CalendarUtils.defaultFilter != null ) && ( f.filterName.equalsIgnoreCase( CalendarUtils.defaultFilter.filterName ) ) )
                                        {
                                                // Color.rgb(225, 225, 255) is the pale blue used for
                                                // the default filter when it is not the current one.
                                                filterName.setBackgroundColor( Color.rgb( 225, 225, 255) );
                                                // Same pale blue as the name.
                                                filterViewIcon.setBackgroundColor( Color.rgb( 225, 225, 255) );
                                                // Same pale blue as the name.
                                                filterLockIcon.setBackgroundColor( Color.rgb( 225, 225, 255) );
                                                // Same pale blue as the name.
                                                filterRepeatIcon.setBackgroundColor( Color.rgb( 225, 225, 255) );
                                                // Same pale blue as the name.
                                                filterCustomIcon.setBackgroundColor( Color.rgb( 225, 225, 255) );
                                        }
                                        else
                                        {
                                                // An explicit white is set so a recycled row drops
                                                // any highlight from its previous filter.
                                                filterName.setBackgroundColor( Color.WHITE );
                                                // White, for the same recycled-row reason.
                                                filterViewIcon.setBackgroundColor( Color.WHITE );
                                                // White, for the same recycled-row reason.
                                                filterLockIcon.setBackgroundColor( Color.WHITE );
                                                // White, for the same recycled-row reason.
                                                filterRepeatIcon.setBackgroundColor( Color.WHITE );
                                                // White, for the same recycled-row reason.
                                                filterCustomIcon.setBackgroundColor( Color.WHITE );
                                        }
                                }
                                // All filter icons are scaled to a square of this size.
                                int iconSize = AppSettings.getIntSetting( AppSettings.ICON_SIZE );
                                         // The lock icon is shown only for protected filters and
                                         // is hidden otherwise.
                                         if (f.protectedFilter==true )
                                        {
                                                // The bitmap comes from CalendarUtils.loadBitmap and
                                                // is scaled to iconSize by iconSize.
                                                Bitmap b = CalendarUtils.loadBitmap(28);
                                                // Scaled to an iconSize square, like the other
                                                // filter icons.
                                                b = Bitmap.createScaledBitmap(b, iconSize, iconSize, true);
                                                // The scaled bitmap is set on the lock icon view.
                                                filterLockIcon.setImageBitmap( b );
                                                // Made visible because a recycled row may have
                                                // hidden it.
                                                filterLockIcon.setVisibility( View.VISIBLE);
                                        }
                                        else
                                                filterLockIcon.setVisibility( View.GONE );
                                // If the filter is linked to a custom preference file, then we display the custom icon
                                if ( f.hasCustomPreferenceFile == true )
                                {
                                        // Decoded from resources on each bind, then scaled to the
                                        // icon size.
                                        Bitmap b = BitmapFactory.decodeResource( CalendarMain.resources, R.drawable.customicon );
                                        // Scaled to an iconSize square.
                                        b = Bitmap.createScaledBitmap( b, iconSize, iconSize, true );
                                        // The scaled bitmap is set on the custom icon view.
                                        filterCustomIcon.setImageBitmap( b );
                                        // Made visible because a recycled row may have hidden it.
                                        filterCustomIcon.setVisibility( View.VISIBLE );
                                }
                                else
                                        filterCustomIcon.setVisibility( View.GONE );
                                // If the filter has a repeat, then we display a repeat icon
                                if ( f.repeat == null )
                                        filterRepeatIcon.setVisibility( View.GONE );
                                else
                                {
                                        // Any non-null repeat shows the icon; the repeat's content
                                        // is not examined.
                                        Bitmap b = CalendarUtils.loadBitmap(0);
                                        // Scaled to an iconSize square.
                                        b = Bitmap.createScaledBitmap(b, iconSize, iconSize, true);
                                        // The scaled bitmap is set on the repeat icon view.
                                        filterRepeatIcon.setImageBitmap( b );
                                        // Made visible because a recycled row may have hidden it.
                                        filterRepeatIcon.setVisibility( View.VISIBLE );
                                }
                                         // viewIcon is one-based and 0 means no icon. A stored 3
                                         // loads category icon 2.
                                         if (f.viewIcon != 0)
                                        {
                                                // Loaded from the category icons, using the
                                                // one-based value minus one.
                                                Bitmap b = CalendarUtils.loadCategoryIcon( CalendarMain.context, f.viewIcon - 1 );
                                                // Scaling is skipped for a null bitmap, which then
                                                // takes the hidden path below.
                                                if ( b != null ) b = Bitmap.createScaledBitmap(b, iconSize, iconSize, true);

                                                // A missing bitmap is treated the same as having no
                                                // view icon.
                                                if( b == null )
                                                {
                                                        // Hidden when no bitmap was loaded.
                                                        filterViewIcon.setVisibility( View.GONE );
                                                        // The image is cleared as well as hidden, so a
                                                        // recycled row keeps no old icon.
                                                        filterViewIcon.setImageBitmap( null );
                                                }
                                                else
                                                {
                                                        // The scaled bitmap is set on the view icon.
                                                        filterViewIcon.setImageBitmap( b );
                                                        // Made visible because a recycled row may have
                                                        // hidden it.
                                                        filterViewIcon.setVisibility( View.VISIBLE );
                                                }

                                        }
                                        else
                                        {
                                                // Hidden when the filter has no view icon.
                                                filterViewIcon.setVisibility( View.GONE );
                                                // The image is cleared as well, so a recycled row
                                                // keeps no old icon.
                                                filterViewIcon.setImageBitmap( null );
                                        }
                        }
                }
                // Ends the filter-row branch.
                break;

                // Preference rows, which are drawn for mode 2 and for any mode value not matched
                // above.
                case 2: // Show Preferences by Category
                // Any unmatched mode value falls through to the preference rows.
                default:
                {
                        // Recycled views must come from this same mode to match the cast below.
                        if (convertView == null)
                        {
                                //get a new view assigned to the current layout
                                calendarListLayout = new LinearLayout(getContext());
                                // get a LayoutInflater to render the item well
                                LayoutInflater vi = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
                                // generate a copy of the necessary layout
                                vi.inflate( layoutID, calendarListLayout, true );
                                // Marks that the freshly built layout is the view to return.
                                b_LayoutIsValid = true;
                        }
                        else
                                calendarListLayout = (LinearLayout)convertView;
                        // Every preference view below is looked up inside this row.
                        final LinearLayout rowLayout = calendarListLayout;
                        
                        // Always replaced below, either by the matched label or again by an empty
                        // string.
                        String tag = "";

                        // Tag name
                        TextView pTag = (TextView) rowLayout.findViewById(R.id.PreferenceTag);
                        // Row data comes from CalendarMain.preferenceRows by position, not from
                        // the adapter's own items.
                        tag = (String)CalendarMain.preferenceRows.get(position);
                        // Gives a position in the PreferenceTags string array, or -1 when the tag
                        // is unknown.
                        int index = AppSettings.findTagIndex( tag );
                        // For an unknown tag a message is shown each time the row is bound. The
                        // tag text view is not updated in that case.
                        if ( index == -1 )
                        {
                                // Shows the unknown-tag message with the red-X drawable.
                                DialogHelper.showMessage( CalendarMain.context, "Undefined Preference Tag: " + CalendarMain.preferenceTags.get( position ), R.drawable.redx );
                                // Reset so the preference lookup below runs on an empty tag.
                                tag = "";
                        }
                        else
                        {
                                // The displayed label is read from a string array resource at the
                                // matched index.
                                tag = CalendarMain.resources.getStringArray( R.array.PreferenceTags )[index];
                                // Shows the label read above.
                                pTag.setText( tag );
                        }

                        // The lookup uses the label, not the raw row tag. The index it returns
                        // selects an entry in four parallel lists: preferenceSections,
                        // preferenceValues, preferenceTypes and preferenceComments.
                        int valueIndex = AppSettings.findPreferenceIndex( CalendarMain.context, tag );

                        // Section Name
                        TextView pSection = (TextView) rowLayout.findViewById(R.id.PreferenceSection);
                        // The section line is shown only when showSections is on.
                        if ( AppSettings.showSections() )
                        {
                                // Made visible because a recycled row may have hidden it.
                                pSection.setVisibility( View.VISIBLE );
                                {
                                        // Read from preferenceSections at the same index as the
                                        // value.
                                        String sTag = (String)CalendarMain.preferenceSections.get(valueIndex);
                                        // When the section name matches the system_settings
                                        // string, case-insensitively, its label string is shown
                                        // instead.
                                        if  (sTag.equalsIgnoreCase( CalendarMain.resources.getString( R.string.system_settings ) ) )
                                                sTag = CalendarMain.resources.getString( R.string.system_settings_label );
                                        // Shows the section name, or its replacement label.
                                        pSection.setText( sTag );
                                }
                        }
                        else
                        pSection.setVisibility( View.GONE );

                        // Current Value
                        TextView pValue = (TextView) rowLayout.findViewById(R.id.PreferenceValue);
                        // A null value is shown as an empty string.
                        String value = CalendarMain.preferenceValues.get( valueIndex );
                        if  ( value == null ) value = "";
                        // The type string's prefix, such as "(time)", "(date)", "(dayofweek)" or
                        // "(color)", picks how the value is formatted.
                        String vType = CalendarMain.preferenceTypes.get( valueIndex );
                        // The color swatch view, used only for color preferences.
                        View imageSwatch = rowLayout.findViewById(R.id.PreferenceSwatch);
                        // Hidden on every bind and shown again only for color preferences, so
                        // recycled rows lose old swatches.
                        imageSwatch.setVisibility( View.GONE );
                        // A time value is a count of minutes.
                        if ( vType.startsWith( "(time)" ) )
                        {
                                // The stored minutes as an int.
                                int iValue = AppSettings.toInt( value );
                                // A new DateType is used only to format the time.
                                DateType dt = new DateType();
                                // Integer division splits the minutes. For example, 570 gives hour
                                // 9 and minute 30, which toTimeString then formats.
                                dt.hour = iValue / 60; dt.minute = iValue % 60;
                                // The formatted time replaces the raw number.
                                value = dt.toTimeString();
                        }
                        else if ( vType.startsWith( "(date)" ) )
                        {
                                // A date that fails to parse, giving null, is shown as the NoDate
                                // string.
                                DateType dt = DateType.parse( value );
                                // Only a parsed date is formatted.
                                if ( dt != null )
                                value = dt.toDateString( false );
                                else value = CalendarMain.resources.getString( R.string.NoDate );
                        }
                        else if ( vType.startsWith( "(dayofweek)" ) )
                        {
                                // The stored value as an int day index.
                                int iValue = AppSettings.toInt( value );
                                // Indexes 0 to 6 are replaced by a day name. Any other number is
                                // shown as the raw text.
                                if ( ( iValue >= 0 ) && ( iValue < 7 ) ) value = CalendarMain.resources.getStringArray( R.array.NamesOfDays )[iValue];
                        }
                        else if ( vType.startsWith( "(color)" ) ) // show a preference swatch
                        {
                                // Shown for every color preference, even when the value cannot be
                                // parsed.
                                imageSwatch.setVisibility( View.VISIBLE );
                                // The three color components, parsed below.
                                int swColor1, swColor2, swColor3;
                                // The value is expected to be three comma-separated components,
                                // such as "255,128,0".
                                StringTokenizer colorParse = new StringTokenizer( value, "," );
                                // Counts the comma-separated parts.
                                int colors = colorParse.countTokens();
                                // With any other count the swatch stays visible, but its
                                // background is not set here.
                                if ( colors == 3 )
                                {
                                        // The first component.
                                        swColor1 = AppSettings.toInt( colorParse.nextToken() );
                                        // The second component.
                                        swColor2 = AppSettings.toInt( colorParse.nextToken() );
                                        // The third component.
                                        swColor3 = AppSettings.toInt( colorParse.nextToken() );
                                        // The three components are passed to Color.rgb in order.
                                        imageSwatch.setBackgroundColor( Color.rgb( swColor1, swColor2, swColor3 ) );
                                }
                        }
                        // A fresh builder is created for each bind.
                        StringBuilder str = new StringBuilder();
                        // The text is built from the CurrentValue string resource, a space and the
                        // formatted value.
                        pValue.setText( StringHelpers.appendResWithTwo( CalendarMain.resources, R.string.CurrentValue,str," ",value) );

                        // Comment
                        TextView pComment = (TextView) rowLayout.findViewById(R.id.PreferenceComment);
                        // The comment is read from preferenceComments at the same index as the
                        // value.
                        pComment.setText( (CharSequence)CalendarMain.preferenceComments.get( valueIndex ) );
                }
                // Ends the preference-row branch.
                break;
        }
        // A recycled convertView is the same layout that was just filled, so both paths return the
        // populated row.
        if ( b_LayoutIsValid )
                return calendarListLayout;
        else
                return convertView;
        }
}

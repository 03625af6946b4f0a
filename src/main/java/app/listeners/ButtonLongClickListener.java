/*
 * Handles long presses for the buttons of the calendar screen, with the selector given at
 * construction choosing the branch. Most branches move the owning CalendarMain to a view named by
 * a string resource, some only when CalendarUtils.isPrefOff returns true for a named option. The
 * date and filter branches instead rewrite static state in CalendarMain and CalendarUtils, such as
 * the current date and the active filter's start, and then call the owner's dismissPendingDialog
 * or showPicker. Every branch returns true, so Android treats the long press as consumed and does
 * not also deliver a normal click.
 */
package app.listeners;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.Filter;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

public final class ButtonLongClickListener implements View.OnLongClickListener
{
	/**
	 * Values 0 to 15 pick a case below; any other value runs the temporary-UID cleanup.
	 */
	public final int selector;
	public final CalendarMain owner;

	public ButtonLongClickListener(CalendarMain owner, int selector)
	{
		this.selector = selector;
		this.owner = owner;
	}

	@Override
	public final boolean onLongClick(View view)
	{
		switch(selector)
		{
		// Selectors 0 and 1 open the views named by InvokeFilter7 and InvokeFilter8, and 2 to 5
		// open FindFilter5 to FindFilter8, each gated by its long-press option.
		case 0:
			// Long-press on V1-4 buttons yields V5-8
			if (CalendarUtils.isPrefOff(CalendarMain.appContext, "Long-press on V1-4 buttons yields V5-8", true))
				owner.switchToView2(CalendarMain.resources.getString(R.string.InvokeFilter7));
			return true;

		case 1:
			// Long-press on V1-4 buttons yields V5-8
			if (CalendarUtils.isPrefOff(CalendarMain.appContext, "Long-press on V1-4 buttons yields V5-8", true))
				owner.switchToView2(CalendarMain.resources.getString(R.string.InvokeFilter8));
			return true;

		case 2:
			// Long-press on F1-4 buttons yields F5-8
			if (CalendarUtils.isPrefOff(CalendarMain.appContext, "Long-press on F1-4 buttons yields F5-8", true))
				owner.switchToView2(CalendarMain.resources.getString(R.string.FindFilter5));
			return true;

		case 3:
			// Long-press on F1-4 buttons yields F5-8
			if (CalendarUtils.isPrefOff(CalendarMain.appContext, "Long-press on F1-4 buttons yields F5-8", true))
				owner.switchToView2(CalendarMain.resources.getString(R.string.FindFilter6));
			return true;

		case 4:
			// Long-press on F1-4 buttons yields F5-8
			if (CalendarUtils.isPrefOff(CalendarMain.appContext, "Long-press on F1-4 buttons yields F5-8", true))
				owner.switchToView2(CalendarMain.resources.getString(R.string.FindFilter7));
			return true;

		case 5:
			// Long-press on F1-4 buttons yields F5-8
			if (CalendarUtils.isPrefOff(CalendarMain.appContext, "Long-press on F1-4 buttons yields F5-8", true))
				owner.switchToView2(CalendarMain.resources.getString(R.string.FindFilter8));
			return true;

		case 6:
			// Long-press on Menu Button displays all menu items
			if (CalendarUtils.isPrefOff(CalendarMain.appContext, "Long-press on Menu Button displays all menu items", true))
			{
				CalendarMain.forceSkipStartup = true;
				owner.switchToView2(CalendarMain.resources.getString(R.string.viewlabelmenu));
			}
			return true;

		case 7:
			owner.switchToView2(CalendarMain.resources.getString(R.string.viewlabelcreatefloat));
			return true;

		case 8:
			owner.switchToView2(CalendarMain.resources.getString(R.string.viewlabelcreatetask));
			return true;

		case 9:
			// The Find In All view opens only when showSubscriptionPrompt returns false.
			if (!CalendarUtils.showSubscriptionPrompt(CalendarMain.appContext, "Menu | Find In All", true))
				owner.switchToView2(CalendarMain.resources.getString(R.string.viewlabelfindinall));
			return true;

		case 10:
		{
			CalendarMain.bailIfMemoryGone2(CalendarMain.resources.getString(R.string.viewlabelprev)
				+ "_Long", CalendarMain.mainInstance);
			// Copy the start date of the current filter
			CalendarMain.currentDate = (DateType)CalendarUtils.activeFilter.startDateFilter.clone();
			int pref = AppSettings.viewModePref;
			// Sync is turned on exactly when the stored view mode is 4, 5 or 6, and turned off for
			// any other mode before the picker opens.
			CalendarMain.calendarSyncEnabled = AppSettings.getInt(pref) == 4 || AppSettings.getInt(pref)== 6
				|| AppSettings.getInt(pref) == 5;
			owner.showPicker(0);
			return true;
		}

		case 11:
		{
			CalendarMain.bailIfMemoryGone2(CalendarMain.resources.getString(R.string.viewlabelnext)
				+ "_Long", CalendarMain.mainInstance);
			// When isPrefOff returns true for Multiple Pinned Dates: with neither a view date nor
			// pinned dates, a toast appears and the filter start is used; with pinned dates, a
			// chooser opens and the method returns before any state below changes; otherwise the
			// view date is used. The last branch runs only when dateTypes is null or empty, so
			// failing the first test means viewDate is not null there.
			if (CalendarUtils.isPrefOff(CalendarMain.appContext, "Multiple Pinned Dates", false))
			{
				if (CalendarMain.viewDate == null && (CalendarUtils.dateTypes == null
					|| CalendarUtils.dateTypes.length == 0))
				{
					// Display an error message that the user first
					// needs to establish a pinned date in this view
					CalendarMain.showToast(CalendarMain.resources.getString(R.string.no_pinned_dates));
					CalendarMain.currentDate = (DateType)CalendarUtils.activeFilter.startDateFilter.clone();
				}
				else if (CalendarUtils.dateTypes != null && CalendarUtils.dateTypes.length != 0)
				{
					// Show an array-chooser for pinned dates
					CalendarUtils.showPinnedDateDialog();
					return true;
				}
				else CalendarMain.currentDate = (DateType)CalendarMain.viewDate.clone();
			}
			else
			{
				// Otherwise the view date wins when set, else the filter's own start date.
				if (CalendarMain.viewDate != null) CalendarMain.currentDate = (DateType)CalendarMain.viewDate.clone();
				else CalendarMain.currentDate = (DateType)CalendarUtils.activeFilter.startDateFilter.clone();
			}
			// The chosen date becomes the filter's start and is aligned, and a separate copy is
			// kept as filterStartDate.
			CalendarUtils.activeFilter.startDateFilter.copyFrom(CalendarMain.currentDate);
			CalendarUtils.alignFilterStart(CalendarUtils.activeFilter);
			CalendarMain.filterStartDate = (DateType)CalendarMain.currentDate.clone();
			CalendarMain.selectedRecords = null;
			// Only view mode 1 keeps a default start date; every other mode sets it to null.
			CalendarMain.defaultStartDate = AppSettings.getInt(AppSettings.viewModePref) == 1
				&& CalendarMain.currentDate != null
				? (DateType)CalendarMain.currentDate.clone(): null;
			owner.dismissPendingDialog();
			return true;
		}

		case 12:
		{
			//
			// Toggles between the default filter and the saved filter.
			//
			CalendarMain.bailIfMemoryGone2(CalendarMain.resources.getString(R.string.viewlabelfilters)
				+ "_Long", CalendarMain.mainInstance);
			// mutate gives this drawable its own state, so tinting it does not tint other views
			// that load btn_default.
			Drawable savedDraw = owner.getResources().getDrawable(android.
				R.drawable.btn_default).mutate();
			// The name test ignores case: from the default filter the saved filter is applied and
			// the button tinted salmon; from any other filter the default is applied and the tint
			// removed.
			if (CalendarUtils.activeFilter.filterName.equalsIgnoreCase(CalendarMain.resources.getString(R.
				string.default_filter_name)))
			{
				String savedFilterName = AppSettings.getString(AppSettings.savedFilterPref);
				// A null or empty saved name, or one with no matching filter, only shows the
				// NoSavedFilterName toast and leaves the filter and button unchanged.
				if (savedFilterName != null && savedFilterName.length() > 0 &&
					CalendarUtils.hasFilter(savedFilterName))
				{
					savedDraw.setColorFilter(new PorterDuffColorFilter(
						CALrec.salmonColor, PorterDuff.Mode.MULTIPLY));
					view.setBackgroundDrawable(savedDraw);
					Filter f = CalendarUtils.getFilterByName(savedFilterName);
					CalendarMain.applyFilter(f, true ,-1);
				}
				else CalendarMain.showToast(CalendarMain.resources.getString(
					R.string.NoSavedFilterName));
			}
			else
			{
				savedDraw.clearColorFilter();
				view.setBackgroundDrawable(savedDraw);
				String defaultFilter = CalendarMain.resources.getString(R.string.default_filter_name);
				Filter filter = CalendarUtils.getFilterByName(defaultFilter);
				CalendarMain.applyFilter(filter, true, -1);
			}
			return true;
		}
		case 13:
		{
			CalendarMain.bailIfMemoryGone2(CalendarMain.resources.getString(R.string.viewlabeltoday)
				+ "_Long", CalendarMain.mainInstance);
			// Set current date back to today
			CalendarUtils.activeFilter.startDateFilter = DateType.today();
			// viewDate gets its own today() object rather than sharing the filter's start, and the
			// scroll offset returns to 0.
			CalendarMain.viewDate = DateType.today();
			CalendarUtils.alignFilterStart(CalendarUtils.activeFilter);
			CalendarMain.scrollOffset = 0;
			owner.dismissPendingDialog();
			return true;
		}

		case 14:
			owner.switchToView2(CalendarMain.resources.getString(R.string.viewlabelmenu));
			return true;

		case 15:
			// Long Press on CMD Bar Button
			if (CalendarUtils.isPrefOff(CalendarMain.appContext, "Long Press on CMD Bar Button", true))
				owner.switchToView2(CalendarMain.resources.getStringArray(R.array.CommandBarArray)[view.getId()]);
			return true;

		default:
		{
			// Removes all temporarily-assigned UIDs from events in the local calendar file
			int numFixed2 = CalendarUtils.clearTemporaryUIDs();
			// Three cleared UIDs show the message followed by " 3"; a count of 0 shows
			// NoTemporaryUIDsFound. The local calendar file is written either way.
			CalendarMain.displayToast2(CalendarMain.appContext, numFixed2 > 0
				? CalendarMain.resources.getString(R.string.temporaryUIDsRemovedMsg)
					+ " " + numFixed2
				: CalendarMain.resources.getString(R.string.NoTemporaryUIDsFound),
					1);
			// Save the local calendar file
			CalendarUtils.writeLocalCalendar(CalendarMain.appContext, false, false);
			return true;
		}
		}
	}
}

package BraviVan;

import com.solnerix.PimlicalA.CalendarMain;

import java.util.Comparator;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;

/**
 * Comparator whose ordering is selected by {@link #mode}: file names ranked via
 * {@link DialogHelper#sortRank(String)} with ".." first, case-insensitive names,
 * event drafts, or filters by name.
 */
public final class SortComparator implements Comparator {
    public final int mode;
    public final Object data;

    /**
     * mode 0 ranks file names using data as a String array, mode 1 compares names ignoring case, mode
     * 2 compares EventDraft objects, and any other mode compares Filter objects.
     */
    public SortComparator(int mode, Object data) {
        this.mode = mode;
        this.data = data;
    }

	/**
	 * For {@link #mode} 0, compares two file names: ".." always comes first; otherwise
	 * each name is looked up in the array captured at construction and the matching
	 * entries of {@link FileDialog#filePaths} are ordered by descending
	 * {@link DialogHelper#sortRank(String)}. For any other {@link #mode}, compares the
	 * names case-insensitively.
	 *
	 * @param name1       First name to compare.
	 * @param name2       Second name to compare.
	 * @return a negative integer, zero, or a positive integer.
	 */
    public final int compareFileNames(String name1, String name2) {
        switch (mode) {
            case 0:
            {
                // The ".." folder is always first in the list.
                if (name1.equals("..")) {
                    return -1;
                } else if (name2.equals("..")) {
                    return 1;
                } else {
                    String[] fileNames = (String[])data;
                    // The position of each name in data is used to index FileDialog.filePaths, so
                    // the two arrays must be parallel and every compared name must appear in data.
                    int index1 = CalendarUtils.indexOfIgnoreCase(name1, fileNames);
                    int index2 = CalendarUtils.indexOfIgnoreCase(name2, fileNames);
                    String path1 = FileDialog.filePaths[index1];
                    String path2 = FileDialog.filePaths[index2];
                    int rank1 = DialogHelper.sortRank(path1);
                    int rank2 = DialogHelper.sortRank(path2);
                    // Higher rank sorts first
                    if (rank1 < rank2) {
                        return 1;
                    } else if (rank1 > rank2) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            }
            default:
                // compare passes mode 1 here, so names are compared ignoring case.
                return name1.compareToIgnoreCase(name2);
        }
    }
	
	
	
	/**
	 * Dispatches to the sort strategy selected by {@link #mode}: the
	 * {@link #compareFileNames(String, String)} helper for names, the event-draft
	 * comparison, or the filter-name comparison.
	 *
	 * @param o1          First object to compare.
	 * @param o2          Second object to compare.
	 * @return A negative integer, zero, or a positive integer as the first object is
	 *             less than, equal to, or greater than the second.
	 */
	@Override
	public final int compare(Object o1, Object o2) {
        switch(mode) {
			case 0:
				{
				String name1 = (String)o1;
				String name2 = (String)o2;
				return compareFileNames(name1, name2);
				}
            // compareFileNames falls to its default branch because mode is not 0.
            case 1:
                {
				String name1 = (String)o1;
				String name2 = (String)o2;
				return compareFileNames(name1, name2);
                }
			case 2: {
				final EventDraft app1 = (EventDraft)o1;
				final EventDraft app2 = (EventDraft)o2;
				// Notes are first compared ignoring case, but the match against
				// localCalendarName below is case-sensitive.
				if (!app1.note.equalsIgnoreCase(app2.note)) {
					// Different appointment discriminators
					if (app1.note.equals(CalendarMain.localCalendarName)) {
						return -1;
					} else if (app2.note.equals(CalendarMain.localCalendarName)) {
						return 1;
					} else {
						return app1.note.compareToIgnoreCase(app2.note);
					}
				} else {
					// Appointment discriminators are the same
					// One appointment is deleted; the other
					// appointment is not deleted
					if (!app1.deleted && app2.deleted) {
						return -1;
					} else if (app1.deleted && !app2.deleted) {
						return 1;
					}
					// Appointment discriminators are the same
					// Both or neither appointment is deleted
					if (AppSettings.getBooleanSetting(AppSettings.sortDescending)) {
						// Sort descending
						return app2.startDateTime.compareTo(app1.startDateTime);
					} else {
						// Sort ascending
						return app1.startDateTime.compareTo(app2.startDateTime);
					}
				}
			}
			default:
				{
				Filter filter1 = (Filter)o1;
				Filter filter2 = (Filter)o2;
				// Filter names compare case-sensitively, unlike file names.
				return filter1.filterName.compareTo(filter2.filterName);
				}
		}
    }
}

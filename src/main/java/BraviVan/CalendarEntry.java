package BraviVan;

/**
 * Row data for one calendar or category in mode 0 of CalendarListAdapter. The copy made by clone
 * is shallow, but every field is a primitive, String or Integer, so copies share nothing that can
 * change.
 */
public final class CalendarEntry implements Cloneable
{
        public String name;         // the name of the calendar
        public String account;      // the account name of the calendar
        public int iconIndex;       // the icon key in the category table
        public Integer foreColor;   // refers to the foreground color taken from the category
        public Integer backColor;   // refers to the background color taken from the category
        public boolean selected;    // refers to whether the calendar is displayed
        public boolean synced;      // indicates if the calendar is synced or not
        public String timezone;     // refers to the timezone for the calendar
        public int timezoneMode;    // index of the calendar, -1 for a category, -2 for the local calendar

        //*****************************************************************************************
        //** Builds a copy of the entry
        //*****************************************************************************************

        @Override
        public final Object clone()
        {
                CalendarEntry newEntry;
                try
                {
                        newEntry = (CalendarEntry)super.clone();
                }
                catch (CloneNotSupportedException e)
                {
                        // Unreachable in practice, since the class implements Cloneable; callers
                        // still get null if it ever happens.
                        newEntry = null;
                }
                return newEntry;
        }
}

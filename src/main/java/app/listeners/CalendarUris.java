package app.listeners;

import android.net.Uri;

/**
 * Declared abstract so it is never instantiated; it only holds a static constant.
 */
public abstract class CalendarUris {
// Class to define Calendar provider Uris

    public static final Uri calendarUri = Uri.parse("content://calendar");
}

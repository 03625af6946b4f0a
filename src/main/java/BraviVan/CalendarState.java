package BraviVan;

/**
 * The object CalendarMain.sharedState holds for the life of the process.
 */
public final class CalendarState {
}

package BraviVan;

/**
 * One row of CalendarMain.fileEntries.
 */
public final class ListEntry {
}

package BraviVan;

/**
 * A monitor object: CalendarMain holds one per shared resource (data, alarms, sync, files) and
 * threads synchronize on it.
 */
public final class SharedLock {
}

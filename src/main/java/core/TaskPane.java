package core;

/**
 * The tasks pane of the main screen. CalendarMain marks it hidden when the tasks view is left.
 */
public final class TaskPane
    {
    public static boolean visible;
    }

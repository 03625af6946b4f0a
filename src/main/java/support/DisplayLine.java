package support;

/**
 * One line of the list view (PaintScreen.lines): the date it heads (dateIndex, -1 when it is no
 * header), whether it shows an event and which entry of CalendarUtils.displayedEvents, and the
 * column it is drawn in.
 */
public final class DisplayLine {
    public int dateIndex = -1;
    public boolean isEvent;
    public int eventIndex = -1;
    public final Position position = new Position();

    public static final class Position {
        public int column;
    }
}

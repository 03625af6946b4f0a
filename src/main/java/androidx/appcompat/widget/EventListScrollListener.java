/*
 * Copies the event selection list's first visible row into the static CalendarMain.scrollPosition
 * on each scroll callback, so the field holds the latest position.
 */
package androidx.appcompat.widget;

import android.widget.AbsListView;

import com.solnerix.PimlicalA.CalendarMain;

/** Scrolling the event selection list keeps its first visible row in CalendarMain.scrollPosition. */
public final class EventListScrollListener implements AbsListView.OnScrollListener {

    public final int id;
    public final CalendarMain owner;

    public EventListScrollListener(int id, CalendarMain owner) {
        this.id = id;
        this.owner = owner;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // firstVisibleItem is the adapter position of the top row, 0 when the list shows its
        // start; repeated calls with the same position just rewrite it.
        CalendarMain.scrollPosition = firstVisibleItem;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}

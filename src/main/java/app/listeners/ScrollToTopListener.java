/*
 * Scrolls a ScrollView to the top on the next layout pass after a FilterActivity flag is set, then
 * clears the flag so later layout passes leave the scroll position alone. Code 0 watches
 * filterChanged, and any other code watches dateRuleChanged.
 */
package app.listeners;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import com.solnerix.PimlicalA.FilterActivity;

public final class ScrollToTopListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int action;
    public final ScrollView scrollView;

    public ScrollToTopListener(ScrollView sv, int act) {
        action = act;
        scrollView = sv;
    }

    @Override
    public final void onGlobalLayout() {
        switch (action) {
            case 0:
                // filter
                if (FilterActivity.filterChanged) {
                    scrollView.fullScroll(View.FOCUS_UP);
                    FilterActivity.filterChanged = false;
                }
                return;

            default:
                // date rule
                if (FilterActivity.dateRuleChanged) {
                    scrollView.fullScroll(View.FOCUS_UP);
                    FilterActivity.dateRuleChanged = false;
                }
        }
    }
}

package helpers;

import android.view.View;
import android.view.ViewTreeObserver;

import com.solnerix.PimlicalA.CalendarMain;

/**
 * Watches the layout passes of a view. Action 5 watches the main window's content view: when its
 * size changes, as on rotation or when the keyboard opens or closes, the screen metrics are read
 * again and the calendar is redrawn. Passes that leave the size alone do nothing.
 */
public final class LayoutWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int action;
    public final View view;
    private int lastWidth = -1;
    private int lastHeight = -1;

    public LayoutWatcher(int action, View view) {
        this.action = action;
        this.view = view;
    }

    @Override
    public final void onGlobalLayout() {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width == lastWidth && height == lastHeight)
            return;
        lastWidth = width;
        lastHeight = height;
        if (action == 5 && CalendarMain.instance != null) {
            CalendarMain.instance.computeScreenMetrics();
            CalendarMain.instance.invalidateView();
        }
    }
}

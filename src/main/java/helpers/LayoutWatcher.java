package helpers;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.solnerix.PimlicalA.CalendarMain;

/**
 * Watches the layout of the main screen's content view (id 5): CalendarMain.keyboardShown is set
 * while the soft keyboard hides more than a quarter of the window.
 */
public final class LayoutWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int id;
    public final View view;

    public LayoutWatcher(int id, View view) {
        this.id = id;
        this.view = view;
    }

    @Override
    public final void onGlobalLayout() {
        Rect visibleFrame = new Rect();
        view.getWindowVisibleDisplayFrame(visibleFrame);
        int height = view.getRootView().getHeight();
        CalendarMain.keyboardShown = height - visibleFrame.bottom > height / 4;
    }
}

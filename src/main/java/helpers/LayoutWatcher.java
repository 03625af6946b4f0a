package helpers;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.solnerix.PimlicalA.CalendarMain;

/**
 * Global layout listener; the action selects what a layout pass of the watched view updates.
 */
public final class LayoutWatcher implements ViewTreeObserver.OnGlobalLayoutListener
{
    public final int action;
    public final View view;

    public LayoutWatcher(int act, View v)
    {
        action = act;
        view = v;
    }

    @Override
    public final void onGlobalLayout()
    {
        switch (action)
        {
            case 5:
                // Content view of the main window: the soft keyboard counts as shown when the
                // visible frame has lost more than a quarter of the root view's height.
                Rect r = new Rect();
                view.getWindowVisibleDisplayFrame(r);
                int rootHeight = view.getRootView().getHeight();
                CalendarMain.keyboardShown = rootHeight - r.height() > rootHeight / 4;
                return;

            default:
        }
    }
}

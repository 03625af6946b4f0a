package androidx.appcompat.app;

import android.view.View;
import android.widget.ListView;

import com.solnerix.PimlicalA.FilterActivity;

import app.listeners.ButtonsOnShowListener;

/**
 * The "All/None" button of the category (2) and exclusion-category (3) choice dialogs: checks
 * every category unless all are checked already, in which case it clears them all.
 */
public final class AllNoneCategoriesListener implements View.OnClickListener {

    public final int id;
    public final ButtonsOnShowListener owner;

    public AllNoneCategoriesListener(int id, ButtonsOnShowListener owner) {
        this.id = id;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        boolean[] flags = FilterActivity.selectedFlags;
        boolean allChecked = true;
        for (boolean f : flags)
            allChecked &= f;
        ListView list = owner.dialog.getListView();
        for (int i = 0; i < flags.length; i++) {
            flags[i] = !allChecked;
            list.setItemChecked(i, !allChecked);
        }
    }
}

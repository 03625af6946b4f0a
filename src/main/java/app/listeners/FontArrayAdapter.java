/*
 * Adapts a string array or list to list rows, optionally restyling each row with the dialog font.
 * Every row comes from ArrayAdapter.getView and is cast to TextView, so the row layout must be a
 * TextView. When the useDialogFontInListViews setting is on and showSubscriptionPrompt returns
 * false, the stored dialogFont string is decoded and its size and typeface are applied; otherwise
 * the row keeps its default look. The type only changes which screen's context goes to the prompt:
 * 0 CalendarMain, 1 ContactsActivity, anything else MemoActivity.
 */
package app.listeners;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.ContactsActivity;
import com.solnerix.PimlicalA.Font;
import com.solnerix.PimlicalA.MemoActivity;

import java.util.ArrayList;

public final class FontArrayAdapter extends ArrayAdapter {
    public final int type;

    /**
     * Array-backed rows always take type 0, the CalendarMain context.
     */
    public FontArrayAdapter(Context context, int resource, String[] items) {
        super(context, resource, items);
        this.type = 0;
    }

    public FontArrayAdapter(Context context, int resource, ArrayList items, int type) {
        super(context, resource, items);
        this.type = type;
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public final View getView(int position, View convertView, ViewGroup parent) {
        switch (this.type) {
            case 0:
                TextView view = (TextView) super.getView(position, convertView, parent);
                // The setting is tested first, so the prompt is reached only when it is on. The
                // font is decoded again on every row request.
                if (AppSettings.getBooleanSetting(AppSettings.useDialogFontInListViews) && !CalendarUtils.showSubscriptionPrompt(CalendarMain.appContext, "Use DialogFont in ListViews", false)) {
                    Font myFont = AppSettings.decodeFont(AppSettings.getStringSetting(AppSettings.dialogFont));
                    view.setTextSize(myFont.ts);
                    view.setTypeface(myFont.tf);
                }
                return view;
            case 1:
                TextView contactsView = (TextView) super.getView(position, convertView, parent);
                if (AppSettings.getBooleanSetting(AppSettings.useDialogFontInListViews) && !CalendarUtils.showSubscriptionPrompt(ContactsActivity.appContext, "Use DialogFont in ListViews", false)) {
                    Font contactsFont = AppSettings.decodeFont(AppSettings.getStringSetting(AppSettings.dialogFont));
                    contactsView.setTextSize(contactsFont.ts);
                    contactsView.setTypeface(contactsFont.tf);
                }
                return contactsView;
            default:
                TextView memoView = (TextView) super.getView(position, convertView, parent);
                if (AppSettings.getBooleanSetting(AppSettings.useDialogFontInListViews) && !CalendarUtils.showSubscriptionPrompt(MemoActivity.appContext, "Use DialogFont in ListViews", false)) {
                    Font memoFont = AppSettings.decodeFont(AppSettings.getStringSetting(AppSettings.dialogFont));
                    memoView.setTextSize(memoFont.ts);
                    memoView.setTypeface(memoFont.tf);
                }
                return memoView;
        }
    }
}

package com.cloudrail.si.services;

import android.app.AlertDialog;
import android.content.Context;

/** The app's dialog titling, under the name listeners.ReopenDialogHost calls. */
public final class DialogStyler {

    public static void applyStyle(Context context, int resourceID, AlertDialog.Builder builder) {
        ViewHelpers.setTitleFromResource(context, resourceID, builder);
    }
}

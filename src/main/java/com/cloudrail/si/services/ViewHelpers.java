/*
 * Attaches the app's listeners to views and does small string-resource tasks. Each binder casts
 * the given Context to the activity type its listener takes, builds that listener with the id, and
 * sets it on the view, replacing any listener of that kind the view already had. The string
 * helpers read a string resource, some through the application context, then cut it, compare it or
 * copy it into a builder. The compare helpers let a caller test a button's or label's text against
 * a resource string.
 */
package com.cloudrail.si.services;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.ContactsActivity;
import com.solnerix.PimlicalA.FilterActivity;

import app.listeners.ActionClickListener2;
import app.listeners.CalendarDialogListener;
import app.listeners.CalendarMainClickListener;
import app.listeners.CalendarMenuClickListener;
import app.listeners.ContactsDialogListener3;
import app.listeners.ContactsLongClickListener;
import app.listeners.DebugMenuListener;
import app.listeners.DialogCancelListener2;
import app.listeners.FilterCheckedListener;
import app.listeners.FilterCheckedListener2;
import app.listeners.FilterClickListener2;
import app.listeners.FilterDialogClickListener;
import app.listeners.PreferencesActivity;

/**
 * The app's small view helpers: each binder attaches one listener of the app, built with the
 * given id, to a view of the calling activity; the rest set drawable bounds, read button text,
 * compare a resource string with a label and title dialogs.
 */
public final class ViewHelpers {

    /**
     * The context must be a CalendarMain or a subclass of it; any other context makes the cast
     * throw ClassCastException before the button is touched. The same holds for each binder below
     * with its own activity type.
     */
    public static void bindCalendarDialogListener(Context context, int id, Button button) {
        button.setOnClickListener(new CalendarDialogListener((CalendarMain) context, id));
    }

    public static void bindCalendarMenuClickListener(Context context, int id, Button button) {
        button.setOnClickListener(new CalendarMenuClickListener((CalendarMain) context, id));
    }

    public static void bindDebugMenuListener(Context context, int id, Button button) {
        button.setOnClickListener(new DebugMenuListener((CalendarMain) context, id));
    }

    public static void bindPreferencesListener(Context context, int id, Button button) {
        button.setOnClickListener(new PreferencesActivity((CalendarMain) context, id));
    }

    public static void bindActionClickListener2(Context context, int id, Button button) {
        button.setOnClickListener(new ActionClickListener2((CalendarMain) context, id));
    }

    public static void bindCalendarMainClickListener(Context context, int id, Button button) {
        button.setOnClickListener(new CalendarMainClickListener((CalendarMain) context, id));
    }

    /** The dialog's cancel runs the CalendarMain cleanup for that id. */
    public static void bindDialogCancelListener2(Context context, int id, Dialog dialog) {
        dialog.setOnCancelListener(new DialogCancelListener2((CalendarMain) context, id));
    }

    /** A contact label button: a click picks the label (id), a long press edits it (longId). */
    public static void bindContactLabelListeners(Context context, int id, Button button, Context longContext, int longId) {
        // The two contexts are cast separately, so click and long press can report to different
        // ContactsActivity instances. If only the second cast fails, the click listener has
        // already been set when the exception is thrown.
        button.setOnClickListener(new ContactsDialogListener3((ContactsActivity) context, id));
        button.setOnLongClickListener(new ContactsLongClickListener((ContactsActivity) longContext, longId));
    }

    public static void bindFilterDialogClickListener(Context context, int id, Button button) {
        button.setOnClickListener(new FilterDialogClickListener((FilterActivity) context, id));
    }

    public static void bindFilterCheckedListener(Context context, int id, CheckBox box) {
        box.setOnCheckedChangeListener(new FilterCheckedListener((FilterActivity) context, id));
    }

    public static void bindFilterClickListener2(Context context, int id, ImageButton button) {
        button.setOnClickListener(new FilterClickListener2((FilterActivity) context, id));
    }

    public static void bindFilterCheckedListener2(Context context, int id, CheckBox box) {
        box.setOnCheckedChangeListener(new FilterCheckedListener2((FilterActivity) context, id));
    }

    public static String buttonText(Button button) {
        return button.getText().toString();
    }

    /**
     * This overload is chosen at compile time when the argument is declared a BitmapDrawable; it
     * has the same effect as the Drawable overload.
     */
    public static void setBounds(int left, int top, int right, int bottom, BitmapDrawable drawable) {
        drawable.setBounds(left, top, right, bottom);
    }

    public static void setBounds(int left, int top, int right, int bottom, Drawable drawable) {
        drawable.setBounds(left, top, right, bottom);
    }

    /** Titles a dialog with the string resource id. */
    public static void setTitleFromResource(Context context, int resourceID, AlertDialog.Builder builder) {
        // The string is read through the application context's resources, not the resources of the
        // given context.
        builder.setTitle(context.getApplicationContext().getResources().getString(resourceID));
    }

    /** Shows the label's characters start..end on the button, in place of an icon. */
    public static void setLabelPart(Resources resources, int resourceID, int start, int end, Button button) {
        // start and end are not clamped, unlike in labelPartEquals: an end past the label's
        // length, or a start greater than end, throws StringIndexOutOfBoundsException.
        button.setText(resources.getString(resourceID).substring(start, end));
    }

    /** Appends "label" + separator to builder. */
    public static void appendLabel(StringBuilder sb, String label, String separator, StringBuilder builder) {
        // sb keeps whatever it already held, and all of it is copied to builder. With sb "a,",
        // label "b" and separator ",", builder gets "a,b," and sb is left holding "a,b,".
        sb.append(label);
        sb.append(separator);
        builder.append(sb.toString());
    }

    public static boolean resourceEquals(Context context, int resourceID, String s) {
        // The match is exact and case-sensitive; a null s gives false.
        return context.getApplicationContext().getResources().getString(resourceID).equals(s);
    }

    /** True when the label's characters start..end equal those of s. */
    public static boolean labelPartEquals(Resources resources, int resourceID, int start, int end, String s) {
        // On the label side only end is clamped, so a start beyond the label's length throws. On
        // the s side both bounds are clamped, so a short s yields an empty or partial part. Both
        // parts are trimmed before the compare: label "Home", start 0, end 8 and s "Home " compare
        // "Home" with "Home" and return true.
        String label = resources.getString(resourceID);
        return label.substring(start, Math.min(end, label.length())).trim()
                .equals(s.substring(Math.min(start, s.length()), Math.min(end, s.length())).trim());
    }

    public static boolean labelPartEquals2(Resources resources, int resourceID, int start, int end, String s) {
        // Gives the same result as labelPartEquals for the same arguments.
        return labelPartEquals(resources, resourceID, start, end, s);
    }
}

package compat;

import android.app.PendingIntent;

/** Stand-in for AndroidX Core's NotificationCompat.Action under a readable name: a button on a notification. */
public class NotificationCompatAction {
    public final int icon;
    public final CharSequence title;
    public final PendingIntent actionIntent;

    public NotificationCompatAction(int icon, CharSequence title, PendingIntent actionIntent) {
        this.icon = icon;
        this.title = NotificationCompatBuilder.limitCharSequenceLength(title);
        this.actionIntent = actionIntent;
    }
}

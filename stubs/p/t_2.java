package p;

import android.app.PendingIntent;

/** Stand-in for AndroidX Core's NotificationCompat.Action (shrunk name p.t_2): a button on a notification. */
public class t_2 {
    public final int icon;
    public final CharSequence title;
    public final PendingIntent actionIntent;

    public t_2(int icon, CharSequence title, PendingIntent actionIntent) {
        this.icon = icon;
        this.title = v_2.c(title);
        this.actionIntent = actionIntent;
    }
}

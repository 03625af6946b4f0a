package compat;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

import p.v_2;

/**
 * Stand-in for AndroidX Core's NotificationCompat.Builder under its readable names: the same
 * builder as p.v_2, whose parts these names fill in.
 */
public class NotificationCompatBuilder extends v_2 {
    public CharSequence contentTitle;
    public CharSequence contentText;
    public PendingIntent contentIntent;
    public PendingIntent fullScreenIntent;
    public String category;
    public int visibility;
    public final Notification notification = r;
    private BigTextStyleBuilder style;

    public NotificationCompatBuilder(Context context, String channelId) {
        super(context, channelId);
    }

    public static CharSequence limitCharSequenceLength(CharSequence text) {
        return c(text);
    }

    public void addFlag(int flag) {
        d(flag);
    }

    public void setLargeIcon(Bitmap icon) {
        e(icon);
    }

    public void setStyle(BigTextStyleBuilder style) {
        this.style = style;
        f(style);
    }

    public Notification build() {
        e = contentTitle;
        f = contentText;
        g = contentIntent;
        h = fullScreenIntent;
        m = category;
        o = visibility;
        if (style != null) {
            style.e = style.bigText;
        }
        return a();
    }
}

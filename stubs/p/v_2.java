package p;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import java.util.ArrayList;

/**
 * Stand-in for AndroidX Core's NotificationCompat.Builder (under its shrunk name p.v_2), handing
 * on to the platform's Notification.Builder. The fields are the builder's parts: e title, f text,
 * g content intent, h full-screen intent, j priority, m category, o visibility, r the notification
 * whose own fields (icon, ticker, sound, lights, flags, ...) are set directly, b_3 the actions.
 */
public class v_2 {
    private static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

    public final Context context;
    public final String channelId;
    public CharSequence e;
    public CharSequence f;
    public PendingIntent g;
    public PendingIntent h;
    public int j;
    public String m;
    public int o;
    public final Notification r = new Notification();
    public final ArrayList<t_2> b_3 = new ArrayList<>();
    private Bitmap largeIcon;
    private u_2 style;

    public v_2(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
        r.when = System.currentTimeMillis();
        r.audioStreamType = -1;
    }

    /** Cuts the text to 5120 characters. */
    public static CharSequence c(CharSequence text) {
        if (text != null && text.length() > MAX_CHARSEQUENCE_LENGTH) {
            text = text.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
        }
        return text;
    }

    /** Sets a notification flag. */
    public void d(int flag) {
        r.flags |= flag;
    }

    /** Sets the large icon. */
    public void e(Bitmap icon) {
        largeIcon = icon;
    }

    /** Sets the style. */
    public void f(u_2 style) {
        this.style = style;
    }

    /** Builds the notification. */
    public Notification a() {
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        builder.setWhen(r.when).setSmallIcon(r.icon).setTicker(r.tickerText)
                .setContentTitle(e).setContentText(f).setContentIntent(g).setDeleteIntent(r.deleteIntent)
                .setFullScreenIntent(h, (r.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
                .setLargeIcon(largeIcon).setPriority(j).setCategory(m).setVisibility(o)
                .setSound(r.sound, r.audioAttributes).setVibrate(r.vibrate)
                .setLights(r.ledARGB, r.ledOnMS, r.ledOffMS).setDefaults(r.defaults);
        if (style != null) {
            builder.setStyle(new Notification.BigTextStyle().bigText(style.e));
        }
        for (t_2 action : b_3) {
            builder.addAction(new Notification.Action.Builder(action.icon, action.title, action.actionIntent).build());
        }
        Notification notification = builder.build();
        notification.flags |= r.flags;
        return notification;
    }
}

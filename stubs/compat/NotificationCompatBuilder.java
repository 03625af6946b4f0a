/*
 * build() hands the builder's parts and the fields set on notification to a platform
 * Notification.Builder, then ORs notification.flags onto the built notification so that flags set
 * with addFlag stay on it.
 */
package compat;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import java.util.ArrayList;

/**
 * Stand-in for AndroidX Core's NotificationCompat.Builder under a readable name, handing on to
 * the platform's Notification.Builder. The fields are the builder's parts; notification is the
 * notification whose own fields (icon, ticker, sound, lights, flags, ...) are set directly.
 */
public class NotificationCompatBuilder {
    private static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

    public final Context context;
    public final String channelId;
    public CharSequence contentTitle;
    public CharSequence contentText;
    public PendingIntent contentIntent;
    public PendingIntent fullScreenIntent;
    public int priority;
    public String category;
    public int visibility;
    public final Notification notification = new Notification();
    public final ArrayList<NotificationCompatAction> actions = new ArrayList<>();
    private Bitmap largeIcon;
    private BigTextStyleBuilder style;

    public NotificationCompatBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
        notification.when = System.currentTimeMillis();
        notification.audioStreamType = -1;
    }

    /** Cuts the text to 5120 characters. */
    public static CharSequence limitCharSequenceLength(CharSequence text) {
        if (text != null && text.length() > MAX_CHARSEQUENCE_LENGTH) {
            text = text.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
        }
        return text;
    }

    /** Sets a notification flag. */
    public void addFlag(int flag) {
        notification.flags |= flag;
    }

    /** Sets the large icon. */
    public void setLargeIcon(Bitmap icon) {
        largeIcon = icon;
    }

    /** Sets the style. */
    public void setStyle(BigTextStyleBuilder style) {
        this.style = style;
    }

    /** Builds the notification. */
    public Notification build() {
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        builder.setWhen(notification.when).setSmallIcon(notification.icon).setTicker(notification.tickerText)
                .setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent).setDeleteIntent(notification.deleteIntent)
                .setFullScreenIntent(fullScreenIntent, (notification.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
                .setLargeIcon(largeIcon).setPriority(priority).setCategory(category).setVisibility(visibility)
                .setSound(notification.sound, notification.audioAttributes).setVibrate(notification.vibrate)
                .setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS).setDefaults(notification.defaults);
        if (style != null) {
            builder.setStyle(new Notification.BigTextStyle().bigText(style.bigText));
        }
        for (NotificationCompatAction action : actions) {
            builder.addAction(new Notification.Action.Builder(action.icon, action.title, action.actionIntent).build());
        }
        Notification built = builder.build();
        built.flags |= notification.flags;
        return built;
    }
}

package BraviVan;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;

import java.time.Duration;

/**
 * One-line wrappers around notification-related framework calls (channel factories,
 * {@link JobInfo.Builder} setters, {@link android.app.Notification.Builder} factories)
 * and a few fixed {@link Duration} values.
 */
public abstract class NotificationHelpers {

    /** Create the "channelF" NotificationChannel with importance set to IMPORTANCE_HIGH. */
    public static NotificationChannel createChannelF() {
        // IMPORTANCE_HIGH allows heads-up display. Once a channel is registered, the app can no
        // longer change its importance, so a changed setting needs a new id.
        return new NotificationChannel("com.solnerix.pimicalApp_channelF", "PIMLICALAPP CHANNEL_channelF", NotificationManager.IMPORTANCE_HIGH);
    }

    /** Just call setLockscreenVisibility(Notification.VISIBILITY_PUBLIC). */
    public static void setLockscreenVisible(NotificationChannel channel) {
        // Channel setters only take effect if they are called before the channel is passed to
        // createNotificationChannel.
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    }

    /** Just call enableLights(true). */
    public static void enableLights(NotificationChannel channel) {
        channel.enableLights(true);
    }

    /** Call setLightColor(Color.BLUE). */
    public static void setBlueLightColor(NotificationChannel channel) {
        channel.setLightColor(Color.BLUE);
    }

    /** Call enableVibration(true). */
    public static void enableVibration(NotificationChannel channel) {
        channel.enableVibration(true);
    }

    /** Call enableVibration(false). */
    public static void disableVibration(NotificationChannel channel) {
        channel.enableVibration(false);
    }

    /** Call setBypassDnd(true). */
    public static void enableBypassDnd(NotificationChannel channel) {
        channel.setBypassDnd(true);
    }

    /** Just call getAudioAttributes() and ignore the returned reference. */
    public static void readAudioAttributes(NotificationChannel channel) {
        channel.getAudioAttributes();
    }

    /** Create the snooze NotificationChannel with importance set to IMPORTANCE_HIGH. */
    public static NotificationChannel createSnoozeChannel() {
        return new NotificationChannel("com.solnerix.pimicalApp_snoozeA", "PIMLICALAPP CHANNEL_snoozeA", NotificationManager.IMPORTANCE_HIGH);
    }

    /** Create the silent NotificationChannel with importance set to IMPORTANCE_LOW. */
    public static NotificationChannel createQuietChannel() {
        // IMPORTANCE_LOW shows notifications without sound or heads-up display.
        return new NotificationChannel("com.solnerix.pimicalApp_silent", "PIMLICALAPP QUIET CHANNEL", NotificationManager.IMPORTANCE_LOW);
    }

    /** Create the insistent NotificationChannel with importance set to IMPORTANCE_HIGH. */
    public static NotificationChannel createInsistentChannel() {
        return new NotificationChannel("com.solnerix.pimicalApp_insistentA", "PIMLICALAPP CHANNEL_insistentA", NotificationManager.IMPORTANCE_HIGH);
    }

    /** Create the float NotificationChannel with importance set to IMPORTANCE_HIGH. */
    public static NotificationChannel createFloatChannel() {
        return new NotificationChannel("com.solnerix.pimicalApp_floatA", "PIMLICALAPP CHANNEL_floatA", NotificationManager.IMPORTANCE_HIGH);
    }

    /** Create the custom NotificationChannel with importance set to IMPORTANCE_HIGH. */
    public static NotificationChannel createCustomChannel() {
        return new NotificationChannel("com.solnerix.pimicalApp_customA", "PIMLICALAPP CHANNEL_customA", NotificationManager.IMPORTANCE_HIGH);
    }

    /** Returns a Notification.Builder for the silent channel. */
    public static Notification.Builder silentNotificationBuilder(Context context) {
        // The id must match createQuietChannel exactly. Notifications posted to an unregistered
        // channel are not shown.
        return new Notification.Builder(context, "com.solnerix.pimicalApp_silent");
    }

    /** Builds a Notification.Builder from the specified channel ID. */
    public static Notification.Builder notificationBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }

    /** Duration of 5 minutes (5*60*1000 milliseconds). */
    public static Duration fiveMinuteDuration() {
        return Duration.ofMinutes(5);
    }

    /** Duration of 1 second (1000 milliseconds). */
    public static Duration oneSecondDuration() {
        return Duration.ofSeconds(1);
    }

    /** Duration of 30 seconds (30*1000 milliseconds). */
    public static Duration thirtySecondDuration() {
        return Duration.ofSeconds(30);
    }

    /** Duration of -1, milliseconds. */
    public static Duration indefiniteDuration() {
        // This is a negative duration, and isNegative() returns true for it.
        return Duration.ofMillis(-1);
    }

    /** Sets the configuration's colorMode to the given value. */
    public static void setColorMode(Configuration configuration, int colorMode) {
        // colorMode holds both the wide-gamut and HDR bits, and this assignment replaces both.
        configuration.colorMode = colorMode;
    }

    /** Just calls setRequiresBatteryNotLow(value). */
    public static void requireBatteryNotLow(JobInfo.Builder builder, boolean value) {
        // With true, the job does not run while the battery is low.
        builder.setRequiresBatteryNotLow(value);
    }

    /** Just calls setRequiresStorageNotLow(value). */
    public static void requireStorageNotLow(JobInfo.Builder builder, boolean value) {
        // With true, the job does not run while storage is low.
        builder.setRequiresStorageNotLow(value);
    }
}

package compat;

/** Stand-in for AndroidX Core's NotificationCompat.BigTextStyle under a readable name; bigText is the big text. */
public class BigTextStyleBuilder {
    public CharSequence bigText;
}

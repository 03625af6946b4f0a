package helpers;

import android.content.Context;
import android.provider.Settings;

/**
 * State of the running session: whether events are being hidden or hidden events shown (the
 * H/S button of the main screen), and the device id the About dialog shows as reference.
 */
public final class Session {
    public static boolean hidingEvents;
    public static boolean showingHidden;

    /* the Android id of the device, "" when it has none */
    public static String deviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /* the id in upper case, in groups of four split by '-' */
    public static String formatId(String id) {
        StringBuilder sb = new StringBuilder();
        String plain = id.replace("-", "").toUpperCase();
        for (int i = 0; i < plain.length(); i++) {
            if (i > 0 && i % 4 == 0)
                sb.append('-');
            sb.append(plain.charAt(i));
        }
        return sb.toString();
    }
}

package compat;

import p.u_2;

/** Stand-in for AndroidX Core's NotificationCompat.BigTextStyle under its readable name: p.u_2, its text set as bigText. */
public class BigTextStyleBuilder extends u_2 {
    public CharSequence bigText;
}

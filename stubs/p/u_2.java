package p;

/** Stand-in for AndroidX Core's NotificationCompat.BigTextStyle (shrunk name p.u_2); e is the big text. */
public class u_2 {
    public CharSequence e;
}

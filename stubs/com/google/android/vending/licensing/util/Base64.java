package com.google.android.vending.licensing.util;

/** Stand-in for the Play Licensing library's Base64 helper, on java.util.Base64 (standard alphabet, padded). */
public final class Base64 {
    private Base64() {
    }

    public static String encode(byte[] source) {
        return java.util.Base64.getEncoder().encodeToString(source);
    }

    /** Line breaks and other white space in the text are skipped. */
    public static byte[] decode(String s) {
        return java.util.Base64.getMimeDecoder().decode(s);
    }
}

package com.cloudrail.si;

/**
 * Stand-in for the CloudRail SDK's CloudRail (its Android build is an AAR only). The key names the
 * app to CloudRail's servers; the folder services here use no server.
 */
public final class CloudRail {
    private static String appKey;

    private CloudRail() {
    }

    public static void setAppKey(String key) {
        appKey = key;
    }
}

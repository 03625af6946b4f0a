package com.cloudrail.si.services;

import android.content.Context;

/** Stand-in for the CloudRail SDK's Egnyte service: its files are kept in a folder of this machine (see FolderStorage). */
public class Egnyte extends FolderStorage {
    public Egnyte(Context context, String domain, String clientId, String clientSecret) {
        super(context, "Egnyte");
    }
}

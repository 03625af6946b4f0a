package com.cloudrail.si.services;

import android.content.Context;

/** Stand-in for the CloudRail SDK's Dropbox service: its files are kept in a folder of this machine (see FolderStorage). */
public class Dropbox extends FolderStorage {
    public Dropbox(Context context, String clientId, String clientSecret) {
        super(context, "Dropbox");
    }
}

package com.cloudrail.si.services;

import android.content.Context;

/** Stand-in for the CloudRail SDK's OneDrive service: its files are kept in a folder of this machine (see FolderStorage). */
public class OneDrive extends FolderStorage {
    public OneDrive(Context context, String clientId, String clientSecret) {
        super(context, "OneDrive");
    }
}

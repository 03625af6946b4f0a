package com.cloudrail.si.services;

import android.content.Context;

/** Stand-in for the CloudRail SDK's OneDriveBusiness service: its files are kept in a folder of this machine (see FolderStorage). */
public class OneDriveBusiness extends FolderStorage {
    public OneDriveBusiness(Context context, String clientId, String clientSecret) {
        super(context, "OneDriveBusiness");
    }
}

package com.cloudrail.si.services;

import android.content.Context;

/** Stand-in for the CloudRail SDK's GoogleDrive service: its files are kept in a folder of this machine (see FolderStorage). */
public class GoogleDrive extends FolderStorage {
    public GoogleDrive(Context context, String clientId, String clientSecret, String redirectUri, String state) {
        super(context, "GoogleDrive");
    }

    /** Chooses the sign-in flow; sign-in is not rebuilt here. */
    public void useAdvancedAuthentication() {
    }
}

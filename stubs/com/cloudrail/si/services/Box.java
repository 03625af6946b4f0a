package com.cloudrail.si.services;

import android.content.Context;

/** Stand-in for the CloudRail SDK's Box service: its files are kept in a folder of this machine (see FolderStorage). */
public class Box extends FolderStorage {
    public Box(Context context, String clientId, String clientSecret) {
        super(context, "Box");
    }
}

/*
 * Starts memo editing through the main calendar activity when it exists, installing the crash
 * handler first. With no instance, the broadcast is ignored silently.
 */
package com.solnerix.PimlicalA;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.listeners.CalendarUtils;

public class MemoLaunchReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {

		if (CalendarMain.instance != null) {
			CalendarUtils.installCrashHandler();
			CalendarMain.instance.launchMemoActivity("EditingMemos", false);
		}
	}
}

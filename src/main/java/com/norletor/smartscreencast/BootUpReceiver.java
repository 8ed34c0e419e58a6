/*
 * Receives a broadcast and only logs its action at verbose level; it starts no work and changes no
 * state.
 */
package com.norletor.smartscreencast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootUpReceiver extends BroadcastReceiver {

	private static final String TAG = "SSC::BootUpReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v(TAG, "BootUpReceiver action:" + intent.getAction());
	}
}

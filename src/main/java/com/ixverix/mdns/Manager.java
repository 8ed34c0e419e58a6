/*
 * Starts the Responder service, as a foreground service from Android O on, and stops it by
 * broadcasting the STOP action that the running responder's receiver listens for.
 */
package com.ixverix.mdns;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public abstract class Manager {
	private static final String STOP = "com.ixverix.mdns.STOP";
	private static final String TAG = "SQMDNS-Manager";

	public static void start(Context context) {
		Log.i(TAG, "Starting...");

		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				context.startForegroundService(new Intent(context, Responder.class));
			} else {
				context.startService(new Intent(context, Responder.class));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		Log.i(TAG, "Started!");
	}

	public static void stop(Context context) {
		Log.i(TAG, "Stopping...");

		// Only a responder whose start() has already registered its Stopper receives this; the log
		// below does not wait for it.
		context.sendBroadcast(new Intent(STOP));

		Log.i(TAG, "Stopped!");
	}

	public static String getStopper() {
		return STOP;
	}
}

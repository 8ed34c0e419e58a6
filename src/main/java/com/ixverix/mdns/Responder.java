/*
 * Android service that runs the native responder through a Wrapper behind an ongoing foreground
 * notification. A start command spawns a thread that loads the library, starts the Wrapper and
 * registers a Stopper; stop(), reached from that broadcast, task removal or a zero native pointer,
 * unregisters it and calls stopSelf. onDestroy then stops any held wrapper, deletes the channels
 * and ends the process.
 */
package com.ixverix.mdns;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

public class Responder extends Service {
	private static final String TAG = "SQMDNS-Responder";

	private Wrapper wrapper;
	private Notifications notifications;
	private Stopper stopper;
	private Responder responder;

	public Responder() {
		wrapper = null;
		stopper = null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.w(TAG, "Bound?");

		return new Bind();
	}

	@Override
	public void onCreate() {
		Log.i(TAG, "Creating...");

		super.onCreate();

		Log.i(TAG, "Created!");
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "Destroying...");

		if (wrapper != null) {
			wrapper.stop();
			wrapper = null;
		}

		if (notifications != null) {
			notifications.stop();
			notifications = null;
		}

		super.onDestroy();

		Log.i(TAG, "Destroyed!");

		// The process is killed on its own thread, after the teardown above and super.onDestroy
		// have run.
		new Thread(new Runnable() {
			public void run() {
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}).start();
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		responder = this;

		// A null intent ends the service at once without starting the responder.
		if (intent == null) {
			stopSelf();

			return START_NOT_STICKY;
		}

		// start() is synchronized and returns early when a wrapper exists, so repeated commands
		// start the responder once.
		new Thread(new Runnable() {
			public void run() {
				responder.start();
			}
		}).start();

		try {
			// The channel id comes from getNotificationChannel and is empty before Android O; a
			// failure is printed and the command still returns.
			startForeground(101, new NotificationCompat.Builder(this, getNotificationChannel(getContext(), 101)).setColor(ContextCompat.getColor(getContext(), android.R.color.black)).setShowWhen(false).setOngoing(true).build());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return START_NOT_STICKY;
	}

	@Override
	public void onTaskRemoved(Intent intent) {
		stop(false);
	}

	public void stop(boolean native_) {
		Log.i(TAG, "Stopping...");

		// Dropping the wrapper here means onDestroy skips wrapper.stop(); with false the wrapper
		// is left for onDestroy to stop.
		if (native_) {
			wrapper = null;
		}

		if (stopper != null) {
			unregisterReceiver(stopper);
			stopper = null;
		}

		stopSelf();

		Log.i(TAG, "Stopped!");
	}

	private synchronized void start() {
		// A further start command while running keeps the running wrapper and stopper.
		if (wrapper != null) return;

		Log.i(TAG, "Starting...");

		System.loadLibrary("sqmdns");

		wrapper = new Wrapper(this);
		wrapper.start(this);

		// The receiver is registered only after the wrapper starts, so a stop broadcast sent
		// earlier is not received.
		registerReceiver(stopper = new Stopper(this), new IntentFilter(Manager.getStopper()));

		Log.i(TAG, "Started!");
	}

	public Context getContext() {
		return getApplicationContext();
	}

	public String getNotificationChannel(Context context, int id) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return "";
		if (notifications == null) {
			// With id 101 and a context the requested name is "SQMDNS", but Notifications
			// redirects it to its fixed name, so "SQMDNS-Notifications" is returned.
			String channel = context != null && id == 101 ? "SQMDNS" : "SQMDNS-Notifications";
			channel = channel.replaceAll(" ", "_");

			notifications = new Notifications(this, "SQMDNS-Notifications");
			notifications.start();

			if (context != null) {
				notifications.getChannel(context, channel, id, NotificationManager.IMPORTANCE_DEFAULT).setLightColor(ContextCompat.getColor(context, android.R.color.black));
			}

			notifications.getChannel(context, channel, id, NotificationManager.IMPORTANCE_DEFAULT).setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

			try {
				((NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).createNotificationChannel(notifications.getChannel(context, channel, id, NotificationManager.IMPORTANCE_DEFAULT));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (notifications.getOwner() != this) {
			notifications.setOwner(this);
		}

		return notifications.getName(id);
	}

	public class Bind extends Binder {
		private static final String TAG = "SQMDNS-Binder";

	}

	private class Stopper extends BroadcastReceiver {
		private static final String TAG = "SQMDNS-Stopper";

		private Responder responder;

		public Stopper(Responder responder) {
			this.responder = responder;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (context == null) return;
			if (intent == null) return;
			if (intent.getAction() == null) return;
			if (!intent.getAction().equals(Manager.getStopper())) return;

			Log.i(TAG, "Stopping...");

			// Clearing the reference makes later stop broadcasts do nothing here.
			if (responder != null) {
				responder.stop(false);
				responder = null;
			}

			Log.i(TAG, "Stopped!");
		}
	}
}

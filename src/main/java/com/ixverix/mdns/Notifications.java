/*
 * Keeps notification channels for a Responder, keyed by integer id and created on first request in
 * getChannel. When a fixed name is set, every request is redirected to a channel of that name
 * keyed by the name's hashCode, and getName(id) returns that name. stop() deletes each stored
 * channel through the owner's context, so an owner must be set before it runs.
 */
package com.ixverix.mdns;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Notifications {
	private static final String TAG = "SQMDNS-Notifications";

	private Responder owner;
	private HashMap<Integer, Channel> channels;
	private String name;

	public Notifications(Responder owner,String name) {
		this.owner = owner;
		channels = new HashMap<Integer, Notifications.Channel>();
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getName(int id) {
		if (name != null) return name;
		if (!channels.containsKey(id)) return TAG;
		return channels.get(id).getName();
	}

	public NotificationChannel getChannel(Context context, String name, int id, int importance) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return null;
		// Example: with name "SQMDNS-Notifications", a request for "SQMDNS" with id 101 becomes
		// one for "SQMDNS-Notifications" keyed by its hashCode, so repeated calls share one
		// channel.
		if (this.name != null && !this.name.equals(name)) {
			return getChannel(context, this.name, this.name.hashCode(), importance);
		}
		if (!channels.containsKey(id)) channels.put(id, new Channel(name, importance));
		return channels.get(id).getChannel();
	}

	public void setOwner(Responder owner) {
		this.owner = owner;
	}

	public Responder getOwner() {
		return owner;
	}

	public void start() {
		Log.i(TAG, "Starting...");

		Log.i(TAG, "Started!");
	}

	public void stop() {
		Log.i(TAG, "Stopping...");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Channel ids equal their names, so deleting by name removes each channel; a failure
			// for one is printed and the loop goes on.
			for (Iterator<Map.Entry<Integer, Channel>> iterator = channels.entrySet().iterator(); iterator.hasNext(); ) {
				try {
					((NotificationManager) owner.getContext().getSystemService(android.content.Context.NOTIFICATION_SERVICE)).deleteNotificationChannel(iterator.next().getValue().getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		Log.i(TAG, "Stopped!");
	}

	private class Channel {
		private static final String TAG = "SQMDNS-Channel";

		private String name;
		private NotificationChannel channel;
		public Channel(String name, int importance) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				this.name = name;
				// The name is the channel id; the shown label swaps underscores for spaces.
				channel = new NotificationChannel(name, name.replaceAll("_", " "), importance);
			} else {
				this.name = null;
				channel = null;
			}
		}

		public String getName() {
			return name;
		}

		public NotificationChannel getChannel() {
			return channel;
		}
	}
}

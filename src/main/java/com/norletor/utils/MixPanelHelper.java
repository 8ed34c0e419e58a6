/*
 * Relays disconnect events inside the app process through LocalBroadcastManager.
 * trackDisconnectEvent broadcasts an intent with action MIXPANEL_EVENT that carries a type tag, a
 * time and a brand. The receiver installed by register passes intents with the disconnect tag to a
 * listener. One receiver is held at a time, and unregister releases it so a new listener can be
 * registered.
 */
package com.norletor.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class MixPanelHelper {
    public static final String MIXPANEL_EVENT = "MIXPANEL_EVENT";
    public static final String MIXPANEL_EVENT_EXTRA_KEY = "MIXPANEL_EXTRA";
    public static final String MIXPANEL_EVENT_DISCONNECT = "MIXPANEL_EVENT_DISCONNECT";
    public static final String MIXPANEL_TIME_EXTRA_KEY = "MIXPANEL_EXTRA_TIME";
    public static final String MIXPANEL_BRAND_EXTRA_KEY = "MIXPANEL_EXTRA_BRAND";

    private Context appContext;
    private BroadcastReceiver receiver;

    public MixPanelHelper(Context appContext) {
        // Keeps the application context rather than the caller's, so an activity passed in is not
        // retained for the helper's lifetime.
        this.appContext = appContext.getApplicationContext();
    }

    public void register(final MixpanelHelperListener listener) {
        // A second register call while a receiver is active is ignored and the first listener
        // stays; call unregister first to switch listeners.
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    onIntent(listener, intent);
                }
            }
        };
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(appContext);
        lbm.registerReceiver(receiver, new IntentFilter(MIXPANEL_EVENT));
    }

    public void unregister() {
        if (receiver != null) {
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(appContext);
            lbm.unregisterReceiver(receiver);
            // Clearing the field lets register attach a new receiver, and makes repeated
            // unregister calls do nothing.
            receiver = null;
        }
    }

    private void onIntent(MixpanelHelperListener listener, Intent intent) {
        String extraKey = intent.getStringExtra(MIXPANEL_EVENT_EXTRA_KEY);
        // Only disconnect-tagged intents reach the listener; other intents with the same action
        // are dropped. Missing extras arrive as -1 for time and brand.
        if (MIXPANEL_EVENT_DISCONNECT.equals(extraKey)) {
            long time = intent.getLongExtra(MIXPANEL_TIME_EXTRA_KEY, -1);
            int brand = intent.getIntExtra(MIXPANEL_BRAND_EXTRA_KEY, -1);
            listener.onDisconnectEvent(time, brand);
        }
    }

    public void trackDisconnectEvent(long time, int brand) {
        Intent intent = new Intent(MIXPANEL_EVENT);
        intent.putExtra(MIXPANEL_EVENT_EXTRA_KEY, MIXPANEL_EVENT_DISCONNECT);
        intent.putExtra(MIXPANEL_TIME_EXTRA_KEY, time);
        intent.putExtra(MIXPANEL_BRAND_EXTRA_KEY, brand);
        // Delivered only to receivers registered through LocalBroadcastManager in this process;
        // nothing is received if register was not called.
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    public interface MixpanelHelperListener {
        void onDisconnectEvent(long time, int brand);
    }
}

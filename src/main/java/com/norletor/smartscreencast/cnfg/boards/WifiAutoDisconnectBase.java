/*
 * Shared base for Miracast WiFi auto-disconnect: it holds the enabled flag, the current state and
 * a receiver for the platform's incoming-P2P broadcast. When that broadcast arrives while the flag
 * is on and WiFi is the active network, the subclass's doWiFiDisconnect runs and the app is told
 * to track the auto-disconnect. Subclasses decide when to subscribe and unsubscribe the receiver.
 */
package com.norletor.smartscreencast.cnfg.boards;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.norletor.smartscreencast.ScreenShareApp;
import com.norletor.smartscreencast.misc.Utils;

public abstract class WifiAutoDisconnectBase implements MiracastWifiAutoDisconnect {
    protected static final String TAG = "WifiAutoDisconnectImpl";
    protected static final String SMART_INCOMING_P2P = "android.net.wifi.p2p.SMART_INCOMING_P2P";
    /**
     * Starts false. Only subclasses change it, and the receiver reads it on every broadcast.
     */
    protected boolean enabled = false;
    /**
     * Starts DISABLED. Nothing in this class changes it.
     */
    protected MiracastWifiAutoDisconnect.State currentState = MiracastWifiAutoDisconnect.State.DISABLED;
    protected Context appContext;

    public WifiAutoDisconnectBase(Context context) {
        appContext = context;
    }

    @Override
    public State getState() {
        return currentState;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Only logs. Neither enabled nor currentState is reset.
     */
    @Override
    public void reset() {
        Log.i(TAG, "reset");
    }

    //
    // model behaviour
    //

    protected abstract void doWiFiDisconnect();

    //
    // P2P intent notifications processing
    //

    // Incoming P2P connection notification
    BroadcastReceiver p2pIncoming = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "received SMART_INCOMING_P2P broadcast");

            // Both checks are made at broadcast time, so a later enable(false) or a change of
            // network stops the disconnect without unregistering the receiver.
            if( enabled ) {
                Utils.NetworkType network = Utils.activeNetwork(appContext);
                if( network == Utils.NetworkType.WIFI ) {
                    doWiFiDisconnect();

                    //
                    // track the auto disconnect in the application
                    //
                    ((ScreenShareApp) context.getApplicationContext()).setTrackAutoDisconnect(true);

                } else {
                    Log.d(TAG, "onReceive: no active WiFi network, auto disconnect skipped");
                }
            } else {
                Log.d(TAG, "onReceive: autodisconnect not enabled.");
            }
        }
    };

    /**
     * Each call registers the same receiver object with the app context, so calls must pair with
     * unsubscribe.
     */
    protected void subscribeForIncomingP2pNotification() {
        Log.d(TAG, "subscribeForIncomingP2pNotification");
        IntentFilter filter = new IntentFilter(SMART_INCOMING_P2P);
        appContext.registerReceiver(p2pIncoming, filter);
    }

    protected void unsubscribeForIncomingP2pNotification() {
        Log.d(TAG, "unsubscribeForIncomingP2pNotification");
        // Android throws IllegalArgumentException if the receiver is not registered, so this must
        // follow a matching subscribe.
        appContext.unregisterReceiver(p2pIncoming);
    }
}

/*
 * Miracast WiFi auto-disconnect used by BoardImpl. On Casper boards it listens for incoming-P2P
 * broadcasts between onResume and onPause. On a broadcast the base class calls doWiFiDisconnect,
 * which, if the Miracast auto-disconnect setting is on, turns Miracast off, drops WiFi briefly and
 * turns Miracast back on. enable records the flag and pushes it to a hidden WifiManager method
 * when the AppConfig beta flag allows it. After a client leaves, Casper boards get the
 * disconnected WiFi restored.
 */
package com.norletor.smartscreencast.cnfg.boards;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.norletor.smartscreencast.ScreenShareApp;
import com.norletor.smartscreencast.cnfg.AppConfig;
import com.norletor.smartscreencast.misc.Utils;
import com.norletor.smartscreencast.misc.eventbus.net.WiFiFreqConflict;
import com.norletor.smartscreencast.reflectorhost.Reflector;
import com.norletor.smartscreencast.settings.ScreencastSettingsProvider;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WifiAutoDisconnectImpl extends WifiAutoDisconnectBase {
    private static final String TAG = "WifiAutoDisconnectImpl";

    public WifiAutoDisconnectImpl(Context context) {
        super(context);
    }

    //
    // public methods
    //

    @Override
    public void onClientDisconnected() {
        Log.d(TAG, "onClientDisconnected");

        // Other board models do nothing here.
        if(KappIQBoardUtils.isCasper()) {
            Log.d(TAG, "restoreWiFiBack");
            // The restore runs through Utils.runOnUiThread with a 300 delay argument, not inline.
            Utils.runOnUiThread(() -> ScreenShareApp.getInstance().restoreDisconnectedWifi(), 300);
        }
    }

    @Override
    public void onResume(Context context) {
        Log.d(TAG, "onResume");

        // Subscribing and unsubscribing use the same Casper check, so registration stays paired
        // across resume and pause.
        if (KappIQBoardUtils.isCasper()) {
            subscribeForIncomingP2pNotification();
        }
    }
    @Override
    public void onPause(Context context) {
        if (KappIQBoardUtils.isCasper()) {
            unsubscribeForIncomingP2pNotification();
        }
    }

    /**
     * Acts only when the value changes. For example, enable(true) twice reaches the platform once.
     * The field is updated even when the platform call is then skipped or fails.
     */
    @Override
    public void enable(boolean enabled) {
        if(this.enabled != enabled) {
            this.enabled = enabled;
            enableAm40WifiAutodisconnect(enabled);
        }
    }

    //
    // model behaviour
    //

    // Toggles the platform WiFi auto disconnect through a hidden WifiManager method, looked up by reflection
    private void enableAm40WifiAutodisconnect(boolean enable) {
        Log.i(TAG, "calling enableAm40WifiAutodisconnect: " + enable);

        // When the beta flag is off the platform setting is left untouched, while the enabled
        // field already holds the new value.
        if (!AppConfig.INSTANCE.isP2pAutodisconnectEnabled() ) {
            Log.i(TAG, "AppConfig.INSTANCE.isP2pAutodisconnectEnabled() return false, beta flag disabled");
            return;
        }

        Log.d(TAG, "calling WiFiManager.enableWifiAutodisconnect():" + enable);
        try {
            WifiManager wm = (WifiManager) ScreenShareApp.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Looks up the hidden method by name with a primitive boolean parameter, so
            // Boolean.TYPE is needed rather than Boolean.class.
            Method method = wm.getClass().getMethod("enableWifiAutodisconnect", Boolean.TYPE);
            method.invoke(wm, enable);
            return;
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "Failed to find enableWifiAutodisconnect", e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Failed to call enableWifiAutodisconnect", e);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "Failed to call enableWifiAutodisconnect", e);
        }
    }

    @Override
    protected void doWiFiDisconnect() {
        // Reads the user setting on each call, so turning it off takes effect for the next
        // incoming P2P request.
        boolean autoDisconnectEnabled = ScreencastSettingsProvider.isMiracastAutoDisconnectEnabled(appContext);
        Log.d(TAG, "Miracast autoDisconnectEnabled: " + autoDisconnectEnabled);

        if(autoDisconnectEnabled) {
            Log.d(TAG, "doWiFiDisconnect for iHQ811");

            // Set before any step runs. It is not moved back to another state in this class.
            currentState = State.WIFI_DISCONNECTING;
            ScreenShareApp.getEventBus().send(new WiFiFreqConflict());

            //
            // 1. turn off Miracast
            // 2. disconnect WiFi temporarily
            // 3. turn on Miracast
            //
            Reflector.getInstance().enableMiracast(false);
            // The steps run in order: Miracast off now, the temporary WiFi disconnect at a 300
            // delay, and Miracast back on at 2_000.
            Utils.runOnUiThread(() -> ScreenShareApp.getInstance().disconnectFromWiFiTemporary(), 300);
            Utils.runOnUiThread(() -> Reflector.getInstance().enableMiracast(true), 2_000);
        }
    }

    /**
     * Overrides the base reset with an empty body, so even the base's log line is not written.
     */
    @Override
    public void reset() {}
}

/*
 * Turns three kinds of system broadcasts into app event-bus messages. A Wi-Fi Direct frequency
 * conflict asks the app to restore Wi-Fi after the session, posts WiFiFreqConflict and turns on
 * auto-disconnect tracking. An RSSI change becomes a signal level posted as RssiInfoChanged. A
 * connectivity change fills a WifiInformation, tells the Reflector when the local IP address first
 * appears or changes, and then posts that WifiInformation. Any other action is only logged.
 */
package com.norletor.smartscreencast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.norletor.smartscreencast.misc.Utils;
import com.norletor.smartscreencast.misc.eventbus.net.RssiInfoChanged;
import com.norletor.smartscreencast.misc.eventbus.net.WiFiFreqConflict;
import com.norletor.smartscreencast.misc.eventbus.net.WifiInformation;
import com.norletor.smartscreencast.reflectorhost.Reflector;
import com.norletor.utils.net.NetUtils;

public class ConnectivityChangesReceiver extends BroadcastReceiver {

    private static final String TAG = ConnectivityChangesReceiver.class.getSimpleName();

    private static final String WIFI_INFO = "networkInfo";
    private static final String WIFI_RSSI = "newRssi";
    /**
     * WifiManager.calculateSignalLevel with 5 levels returns a value from 0 to 4.
     */
    private static final int WIFI_LEVELS_COUNT = 5;
    /**
     * Holds the last seen local IP address. It is static, so it outlives
     * each receiver instance, and disconnects never clear it.
     */
    private static String lastIpAddress;

    public static final String WIFI_P2P_FREQ_CONFLICT_ACTION = "android.net.wifi.p2p.FREQ_CONFLICT";

    @Override
    public void onReceive(Context context, Intent intent) {

        // Read once; the RSSI and connectivity branches both look up their keys in this bundle.
        Bundle bundleExtras = intent.getExtras();

        Log.d(TAG, "onReceive: action:" + intent.getAction() + " " + Utils.bundleAllExtras(bundleExtras));

        // A new object for each broadcast; only the connectivity branch sends it, so the level set
        // in the RSSI branch is never posted.
        WifiInformation wifiInformation = new WifiInformation();

        // This branch is checked first and returns, so a conflict broadcast never reaches the
        // Wi-Fi state handling below.
        if (TextUtils.equals(intent.getAction(), WIFI_P2P_FREQ_CONFLICT_ACTION)) {
            Log.i(TAG, "Received WIFI_P2P_FREQ_CONFLICT_ACTION");
            ScreenShareApp.getInstance().triggerRestoreWifiAfterSession();
            ScreenShareApp.getEventBus().send(new WiFiFreqConflict());
            ((ScreenShareApp) context.getApplicationContext()).setTrackAutoDisconnect(true);

            return;
        }

        if (TextUtils.equals(intent.getAction(), WifiManager.RSSI_CHANGED_ACTION)) {
            if (bundleExtras.containsKey(WIFI_RSSI)) {
                // The raw dBm value is bucketed into 0 to 4, and the same calculation is repeated
                // for the event sent below.
                wifiInformation.setLevel(WifiManager.calculateSignalLevel(bundleExtras.getInt(WIFI_RSSI), WIFI_LEVELS_COUNT));
                Log.d(TAG, "Rssi: " + bundleExtras.getInt(WIFI_RSSI));
                RssiInfoChanged rssiInfoChanged = new RssiInfoChanged(WifiManager.calculateSignalLevel(bundleExtras.getInt(WIFI_RSSI), WIFI_LEVELS_COUNT));
                ScreenShareApp.getEventBus().send(rssiInfoChanged);
            }
            return;
        }

        if (TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
            if (bundleExtras.containsKey(WIFI_INFO)) {
                NetworkInfo networkInfo = (NetworkInfo) bundleExtras.get(WIFI_INFO);
                if (networkInfo != null && networkInfo.isConnected()) {
                    wifiInformation.isConnected = true;
                    wifiInformation.setLocked(!networkInfo.getState().equals(NetworkInfo.State.CONNECTED));
                    wifiInformation.setName(networkInfo.getExtraInfo());
                } else {
                    wifiInformation.isConnected = false;
                    wifiInformation.setName("");
                    wifiInformation.setLevel(0);
                }

                if (wifiInformation.isConnected) {
                    // While no address is stored, the first connected broadcast records it and
                    // wakes the Reflector only if it has not started yet.
                    if (TextUtils.isEmpty(lastIpAddress)) {
                        lastIpAddress = NetUtils.getIPAddress(true);
                        Log.i(TAG, "listening of ip addr: " + lastIpAddress);
                        if (!Reflector.getInstance().isStarted())
                            Reflector.getInstance().onNetworkChanged();
                    } else {
                        String currentIp = NetUtils.getIPAddress(true);
                        if (currentIp != null && !currentIp.equals(lastIpAddress)) {
                            Log.i(TAG, "Ip addr chanted to: " + currentIp);
                            lastIpAddress = currentIp;
                            Reflector.getInstance().onNetworkChanged();
                        }
                    }
                }
            }
            // Posted for every connectivity broadcast, even when the networkInfo extra is missing,
            // in which case the object keeps its default fields.
            Log.i(TAG, "Eventbus event sent: WifiInformation " + wifiInformation);
            ScreenShareApp.getEventBus().send(wifiInformation);
            return;
        }

    }
}

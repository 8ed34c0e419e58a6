/*
 * Turns connectivity broadcasts into NetworkConnectionChangeEvent messages on the app's event bus,
 * and reports only Wi-Fi and Ethernet. onReceive hands each intent to determineNetworkState, which
 * picks one of two paths by API level. Above KitKat it reads the NetworkInfo carried in the intent
 * extras. On KitKat or older it ignores the extras and asks ConnectivityManager for the active
 * network. Nothing is kept between broadcasts, so each one is judged on its own.
 */
package com.norletor.smartscreencast.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.norletor.smartscreencast.ScreenShareApp;
import com.norletor.smartscreencast.misc.eventbus.ui.NetworkConnectionChangeEvent;

class ConnectivityChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "ConnChangeReceiver";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        determineNetworkState(intent);
    }

    private void determineNetworkState(final Intent intent) {
        // SDK_INT greater than KITKAT means API 20 and up; KitKat itself takes the else branch.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            final Bundle extras = intent.getExtras();
            if (extras != null) {
                // When the extras or this NetworkInfo are missing, no event is sent at all.
                final NetworkInfo networkInfo = (NetworkInfo) extras.get(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (networkInfo != null) {
                    // Only handle Wifi and Ethernet connections.
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                        Log.d(TAG, "State: " + networkInfo.getState() + " Network type: " + networkInfo.getTypeName());
                        // Only CONNECTED and DISCONNECTED send an event; in-between states such as
                        // CONNECTING are just logged, so listeners see no change until the state
                        // settles.
                        switch (networkInfo.getState()) {
                            case DISCONNECTED:
                                ScreenShareApp.getEventBus().send(new NetworkConnectionChangeEvent(NetworkConnectionChangeEvent.NetworkState.DISCONNECTED));
                                break;
                            case CONNECTED:
                                ScreenShareApp.getEventBus().send(new NetworkConnectionChangeEvent(NetworkConnectionChangeEvent.NetworkState.CONNECTED));
                                break;
                            default:
                                Log.d(TAG, "Bad State");
                                break;
                        }
                    }
                }
            }
        } else {
            // This is the older way of handling connectivity changes, used on API levels
            // less than or equal to Kitkat (19).
            Log.d(TAG, "determineNetworkState intent: " + intent);
            // The system service is looked up through the application instance, not the receiver's
            // context argument; if it is null, no event is sent.
            final ConnectivityManager connectivityManager = (ConnectivityManager) ScreenShareApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                Log.d(TAG, "activeNetwork: " + activeNetwork);
                // On this path every broadcast that gets a manager sends exactly one event:
                // CONNECTED only when the active network is Wi-Fi or Ethernet, otherwise
                // DISCONNECTED, including a mobile-only or absent network.
                if (activeNetwork != null && (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET)) {
                    ScreenShareApp.getEventBus().send(new NetworkConnectionChangeEvent(NetworkConnectionChangeEvent.NetworkState.CONNECTED));
                } else {
                    ScreenShareApp.getEventBus().send(new NetworkConnectionChangeEvent(NetworkConnectionChangeEvent.NetworkState.DISCONNECTED));
                }
            }
        }
    }
}

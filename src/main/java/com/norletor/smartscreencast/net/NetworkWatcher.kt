/*
 * Turns system connectivity changes into NetworkConnectionChangeEvent posts on the app event bus.
 * On N and later, a default-network callback sends CONNECTED from onAvailable and DISCONNECTED
 * from onLost. Below N, a ConnectivityChangeReceiver registered for CONNECTIVITY_ACTION is used
 * instead. Calls to startListening and stopListening are meant to come in pairs, because each
 * branch of stopListening unregisters what the matching branch of startListening registered.
 */
package com.norletor.smartscreencast.net

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import android.util.Log
import com.norletor.smartscreencast.ScreenShareApp
import com.norletor.smartscreencast.misc.eventbus.ui.NetworkConnectionChangeEvent

class NetworkWatcher(private val context: Context) {
    /**
     * Built eagerly on every version, but registered only below N.
     */
    private val connectivityChangeReceiver = ConnectivityChangeReceiver()

    /**
     * Built lazily so start and stop share one instance, since unregistering matches the callback
     * that was registered. It stays null below N, which has no registerDefaultNetworkCallback, and
     * where the same SDK test routes both methods to the broadcast receiver instead.
     */
    private val networkCb: ConnectivityManager.NetworkCallback? by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.d(TAG, "creating ConnectivityManager.NetworkCallback")
            object : ConnectivityManager.NetworkCallback() {
                // With registerDefaultNetworkCallback, onAvailable also fires when the system
                // switches to a new default network, so CONNECTED can arrive without a
                // DISCONNECTED before it.
                override fun onAvailable(network: Network) {
                    Log.d(TAG, "onAvailable")
                    ScreenShareApp.getEventBus().send(NetworkConnectionChangeEvent(NetworkConnectionChangeEvent.NetworkState.CONNECTED))
                }

                override fun onLost(network: Network?) {
                    Log.d(TAG, "onLost")
                    ScreenShareApp.getEventBus().send(NetworkConnectionChangeEvent(NetworkConnectionChangeEvent.NetworkState.DISCONNECTED))
                }
            }
        } else {
            null
        }
    }

    fun startListening() {
        Log.d(TAG, "startListening")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            Log.d(TAG, "registerDefaultNetworkCallback via Connectivity manager")
            // networkCb is non-null here, because the same SDK test decided to build it.
            connMgr.registerDefaultNetworkCallback(networkCb)
        } else {
            Log.d(TAG, "using old connectivityChangeReceiver")
            context.registerReceiver(connectivityChangeReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        }
    }

    fun stopListening() {
        Log.d(TAG, "stopListening")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            Log.d(TAG, "unregisterDefaultNetworkCallback via Connectivity manager")
            // Passes the same lazily built instance that startListening registered, so the
            // platform can match it.
            connMgr.unregisterNetworkCallback(networkCb)
        } else {
            try {
                // unregisterReceiver throws IllegalArgumentException when the receiver is not
                // registered, for example on a second stop or a stop without a start; that case is
                // only logged.
                context.unregisterReceiver(connectivityChangeReceiver)
            } catch (e: IllegalArgumentException) {
                Log.e(TAG, "stopListening failed", e)
            }
        }
    }

    companion object {
        private var TAG = "NetworkWatcher"
    }
}

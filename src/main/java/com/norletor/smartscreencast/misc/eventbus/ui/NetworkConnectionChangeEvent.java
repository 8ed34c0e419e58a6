/*
 * Event reporting a network state, either connected or disconnected, stored at construction and
 * returned unchanged.
 */
package com.norletor.smartscreencast.misc.eventbus.ui;

import com.norletor.smartscreencast.misc.eventbus.EventBase;

public class NetworkConnectionChangeEvent extends EventBase {

    public enum NetworkState {
        DISCONNECTED,
        CONNECTED
    }

    private NetworkState networkState;

    /**
     * The state is stored without a null check, so a receiver may get null.
     */
    public NetworkConnectionChangeEvent(NetworkState networkState) {
        this.networkState = networkState;
    }

    public NetworkState getNetworkState() {
        return networkState;
    }

    @Override
    public CharSequence getEventName() {
        return "NetworkConnectionChangeEvent";
    }
}

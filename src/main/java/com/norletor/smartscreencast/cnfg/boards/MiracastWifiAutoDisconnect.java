/*
 * Contract for switching WiFi off while a Miracast client connects, with pause/resume hooks and a
 * readable state.
 */
package com.norletor.smartscreencast.cnfg.boards;

import android.content.Context;

public interface MiracastWifiAutoDisconnect {
    void enable(boolean enabled);
    boolean isEnabled();
    void reset();
    void onClientDisconnected();
    void onPause(Context context);
    void onResume(Context context);
    State getState();

    /**
     * In the shown implementations only DISABLED and WIFI_DISCONNECTING are ever assigned.
     */
    enum State {
        DISABLED,   // initial state
        ENABLED,
        CONNECTED,  // Miracast Client Connected
        WIFI_DISCONNECTING
    }
}

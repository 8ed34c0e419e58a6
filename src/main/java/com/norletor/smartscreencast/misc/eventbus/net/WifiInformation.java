package com.norletor.smartscreencast.misc.eventbus.net;

import com.norletor.smartscreencast.misc.eventbus.EventBase;

/**
 * State of the Wi-Fi connection: connected, network name, signal level (0..4) and whether it is locked.
 */
public class WifiInformation extends EventBase {

    public boolean isConnected;
    private int level;
    private boolean locked;
    private String name;

    public boolean isConnected() {
        return isConnected;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public CharSequence getEventName() {
        return "WifiInformation";
    }

    @Override
    public String toString() {
        return "{ connected=" + isConnected + ", name=" + name + ", level=" + level + ", locked=" + locked + " }";
    }
}

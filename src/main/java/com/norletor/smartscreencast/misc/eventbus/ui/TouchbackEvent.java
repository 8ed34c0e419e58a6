/*
 * Event carrying a client id and an enabled flag for touchback. It can be subclassed, and
 * MiracastTouchbackEvent does so.
 */
package com.norletor.smartscreencast.misc.eventbus.ui;

import com.norletor.smartscreencast.misc.eventbus.EventBase;

public class TouchbackEvent extends EventBase {

    private int clientId;
    private boolean enabled;

    public TouchbackEvent(int clientId, boolean enabled) {
        this.clientId = clientId;
        this.enabled = enabled;
    }

    public int getClientId() {
        return clientId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns String, narrowing the CharSequence return type from the base class; subclasses
     * overriding it must also return String.
     */
    @Override
    public String getEventName() {
        return "TouchbackEvent";
    }
}

/*
 * Event carrying a client id and a checked flag for a touchback switch. It is separate from
 * TouchbackEvent, so receivers of one type do not get the other.
 */
package com.norletor.smartscreencast.misc.eventbus.ui;

import com.norletor.smartscreencast.misc.eventbus.EventBase;

public class SwitchTouchbackEvent extends EventBase {

    private int clientId;
    private boolean checked;

    public SwitchTouchbackEvent(int clientId, boolean checked) {
        this.clientId = clientId;
        this.checked = checked;
    }

    public int getClientId() {
        return clientId;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public String getEventName() {
        return "SwitchTouchbackEvent";
    }
}

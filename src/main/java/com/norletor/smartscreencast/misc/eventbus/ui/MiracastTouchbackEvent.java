/*
 * Touchback event subclass that keeps the client id and enabled flag from its parent and only
 * changes the returned name.
 */
package com.norletor.smartscreencast.misc.eventbus.ui;

public class MiracastTouchbackEvent extends TouchbackEvent {

    public MiracastTouchbackEvent(int clientId, boolean enabled) {
        super(clientId, enabled);
    }

    @Override
    public String getEventName() {
        return "MiracastTouchbackEvent";
    }
}

/*
 * Plain holder of a public client id; it does not extend EventBase.
 */
package com.norletor.smartscreencast.misc.eventbus.ui;

public class ShowClosePromptEvent {

    public int clientId;

    public ShowClosePromptEvent(int clientId) {
        this.clientId = clientId;
    }
}

/*
 * Event naming the client platform whose help should be shown, stored at construction and read
 * through getTarget.
 */
package com.norletor.smartscreencast.misc.eventbus.ui;

import com.norletor.smartscreencast.misc.ClientPlatform;
import com.norletor.smartscreencast.misc.eventbus.EventBase;

public class ShowHelpEvent extends EventBase {

    ClientPlatform target;

    /**
     * Private, so no code outside this class can create the event without a target.
     */
    private ShowHelpEvent() {}

    public ShowHelpEvent(ClientPlatform target) {
        this.target = target;
    }

    public ClientPlatform getTarget() {
        return target;
    }

    @Override
    public CharSequence getEventName() {
        return "ShowHelpEvent";
    }
}

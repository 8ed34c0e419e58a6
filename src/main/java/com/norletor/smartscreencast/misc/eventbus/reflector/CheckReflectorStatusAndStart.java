package com.norletor.smartscreencast.misc.eventbus.reflector;

import com.norletor.smartscreencast.misc.eventbus.EventBase;

/**
 * Event to triger reflector status check and start/restart it
 */
public class CheckReflectorStatusAndStart extends EventBase {
    /**
     * Carries no data; the event type alone requests the check.
     */
    @Override
    public CharSequence getEventName() {
        return "CheckReflectorStatusAndStart";
    }
}

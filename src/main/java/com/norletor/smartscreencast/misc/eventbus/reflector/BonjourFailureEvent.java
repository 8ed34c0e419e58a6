/*
 * Event with no data of its own; it only returns a fixed name string.
 */
package com.norletor.smartscreencast.misc.eventbus.reflector;

import com.norletor.smartscreencast.misc.eventbus.EventBase;

public class BonjourFailureEvent extends EventBase {

    @Override
    public CharSequence getEventName() {
        return "BonjourFailureEvent";
    }
}

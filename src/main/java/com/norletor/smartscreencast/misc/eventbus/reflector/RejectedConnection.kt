package com.norletor.smartscreencast.misc.eventbus.reflector

import com.norletor.smartscreencast.misc.eventbus.EventBase

/**
 * This event is sent, when the hoster rejects the user's join request
 */
class RejectedConnection : EventBase() {

    /**
     * Identifier reported for this event, identical to the class name.
     */
    override fun getEventName(): CharSequence {
        return "RejectedConnection"
    }
}

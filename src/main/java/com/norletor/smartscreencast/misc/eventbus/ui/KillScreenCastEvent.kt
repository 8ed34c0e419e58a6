package com.norletor.smartscreencast.misc.eventbus.ui

import com.norletor.smartscreencast.misc.eventbus.EventBase

/**
 * This event should fire, when we want to cancel the active SmartScreenCast session
 */
class KillScreenCastEvent : EventBase() {

    override fun getEventName(): CharSequence {
        return "KillScreenCastEvent"
    }
}

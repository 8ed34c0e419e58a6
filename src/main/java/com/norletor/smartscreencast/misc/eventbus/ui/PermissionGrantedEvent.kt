package com.norletor.smartscreencast.misc.eventbus.ui

import com.norletor.smartscreencast.misc.eventbus.EventBase

/**
 * Fired, when the user is allowed to stream their screen.
 */
data class PermissionGrantedEvent(val clientId : Int) : EventBase() {

    /**
     * As a data class, equality and hashCode depend only on clientId.
     */
    override fun getEventName(): CharSequence {
        return "PermissionGrantedEvent"
    }
}

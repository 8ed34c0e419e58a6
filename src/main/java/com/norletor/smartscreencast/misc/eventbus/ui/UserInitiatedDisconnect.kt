package com.norletor.smartscreencast.misc.eventbus.ui

import com.norletor.smartscreencast.misc.eventbus.EventBase

/**
 * User wants to exit this session
 */
data class UserInitiatedDisconnect(val clientId: Int) : EventBase() {

    /**
     * Equality depends only on clientId, so disconnects from different clients stay distinct.
     */
    override fun getEventName(): CharSequence {
        return "UserInitiatedDisconnect"
    }
}

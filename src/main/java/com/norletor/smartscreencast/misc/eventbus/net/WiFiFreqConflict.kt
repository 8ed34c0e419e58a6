/*
 * Event-bus event with no payload, identified by the fixed name WiFiFreqConflict.
 */
package com.norletor.smartscreencast.misc.eventbus.net

import com.norletor.smartscreencast.misc.eventbus.EventBase

class WiFiFreqConflict : EventBase() {
    override fun getEventName(): CharSequence {
        return "WiFiFreqConflict"
    }
}

/*
 * Marker type with no members; it does not extend EventBase, so it has no event name.
 */
package com.norletor.smartscreencast.misc.eventbus.reflector;

public class TriggerReflectorPerfCollectingEvent {
}

/*
 * Reflector client event carrying only a client id from the base class and a fixed name.
 */
package com.norletor.smartscreencast.misc.eventbus.reflector;

/**
 * StreamingStop event
 */
public class StreamingStop extends ReflectorClientEventBase {
    public StreamingStop(int clientId) {
        super(clientId);
    }

    @Override
    public CharSequence getEventName() {
        return "StreamingStop";
    }
}

/*
 * Reflector client event carrying only a client id from the base class and a fixed name.
 */
package com.norletor.smartscreencast.misc.eventbus.reflector;

/**
 * StreamingStart event
 */
public class StreamingStart extends ReflectorClientEventBase {
    public StreamingStart(int clientId) {
        super(clientId);
    }

    @Override
    public CharSequence getEventName() {
        return "StreamingStart";
    }
}

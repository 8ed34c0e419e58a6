/*
 * Reflector client event carrying only a client id from the base class and a fixed name.
 */
package com.norletor.smartscreencast.misc.eventbus.reflector;

/**
 * MirroringStop event
 */
public class MirroringStop extends ReflectorClientEventBase {

    public MirroringStop(int clientId) {
        super(clientId);
    }

    @Override
    public CharSequence getEventName() {
        return "MirroringStop";
    }
}

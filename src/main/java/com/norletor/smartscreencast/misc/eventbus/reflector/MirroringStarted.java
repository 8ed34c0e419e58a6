/*
 * Reflector client event carrying only a client id from the base class and a fixed name.
 */
package com.norletor.smartscreencast.misc.eventbus.reflector;

/**
 * MirroringStarted event
 */
public class MirroringStarted extends ReflectorClientEventBase {

    public MirroringStarted(int clientId) {
        super(clientId);
    }

    @Override
    public CharSequence getEventName() {
        return "MirroringStarted";
    }
}

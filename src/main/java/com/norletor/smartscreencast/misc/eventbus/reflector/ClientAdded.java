/*
 * Reflector client event carrying a client id through the base class, plus a fixed name.
 */
package com.norletor.smartscreencast.misc.eventbus.reflector;

/**
 * ClientAdded event
 */
public class ClientAdded extends ReflectorClientEventBase {

    /**
     * Private, so no code outside this class can create the event without a client id.
     */
    private ClientAdded() {}

    public ClientAdded(int clientId) {
        super(clientId);
    }

    @Override
    public CharSequence getEventName() {
        return "ClientAdded";
    }
}

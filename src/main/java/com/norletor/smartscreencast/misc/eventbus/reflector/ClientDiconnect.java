/*
 * Reflector client event carrying a client id; its returned name is spelled ClientDisconnect,
 * unlike the class name.
 */
package com.norletor.smartscreencast.misc.eventbus.reflector;

/**
 * ClientDiconnect event
 */
public class ClientDiconnect extends ReflectorClientEventBase {

    public ClientDiconnect(int clientId) {
        super(clientId);
    }

    @Override
    public CharSequence getEventName() {
        return "ClientDisconnect";
    }
}

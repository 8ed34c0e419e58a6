/*
 * Shared base for per-client reflector events: it stores the client id and builds a compact text
 * form from the subclass name and that id.
 */
package com.norletor.smartscreencast.misc.eventbus.reflector;

import com.norletor.smartscreencast.misc.eventbus.EventBase;

/**
 * Reflector client related event base
 */
public abstract class ReflectorClientEventBase extends EventBase {

    /**
     * Stays -1 when the no-argument constructor is used.
     */
    private int clientId = -1;

    public ReflectorClientEventBase() {}
    public ReflectorClientEventBase(int clientId) {
        this.clientId = clientId;
    }

    public int getClientId() {
        return clientId;
    }

    /**
     * For example, new ClientAdded(3) gives "{ name=ClientAdded, index=3 }", since getEventName is
     * resolved on the subclass.
     */
    public CharSequence toFormatedString() {
        return "{ name=" + getEventName() + ", index=" + clientId + " }";
    }
}

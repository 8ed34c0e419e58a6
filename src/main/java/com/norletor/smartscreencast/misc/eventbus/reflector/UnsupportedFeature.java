/*
 * Reflector client event for one client that also carries a flag telling receivers whether to
 * display it.
 */
package com.norletor.smartscreencast.misc.eventbus.reflector;

public class UnsupportedFeature extends ReflectorClientEventBase {

    /**
     * Defaults to true, so the one-argument constructor produces an event meant to be shown.
     */
    boolean showIt = true;

    public UnsupportedFeature(int clientId) {
        super(clientId);
    }

    public UnsupportedFeature(int clientId, boolean showIt) {
        super(clientId);
        this.showIt = showIt;
    }

    public boolean getShowIt() {
        return showIt;
    }

    @Override
    public CharSequence getEventName() {
        return "UnsupportedFeature";
    }
}

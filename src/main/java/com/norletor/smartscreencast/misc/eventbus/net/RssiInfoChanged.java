/*
 * Immutable-by-API event holding one integer level, set in the constructor and read through
 * getLevel, with a fixed name string.
 */
package com.norletor.smartscreencast.misc.eventbus.net;

import com.norletor.smartscreencast.misc.eventbus.EventBase;

public class RssiInfoChanged extends EventBase {

    int level;

    public RssiInfoChanged(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public CharSequence getEventName() {
        return "RssiInfoChanged";
    }
}

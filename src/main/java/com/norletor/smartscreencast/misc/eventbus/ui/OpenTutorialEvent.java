/*
 * Event with no data of its own; it only returns a fixed name string.
 */
package com.norletor.smartscreencast.misc.eventbus.ui;

import com.norletor.smartscreencast.misc.eventbus.EventBase;

public class OpenTutorialEvent extends EventBase {
    @Override
    public CharSequence getEventName() {
        return "OpenTutorialEvent";
    }
}

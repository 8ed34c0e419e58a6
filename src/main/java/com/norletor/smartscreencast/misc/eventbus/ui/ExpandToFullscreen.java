/*
 * Event naming a target by integer id, stored at construction and returned by getTargetId.
 */
package com.norletor.smartscreencast.misc.eventbus.ui;

import com.norletor.smartscreencast.misc.eventbus.EventBase;

/**
 * ExpandToFullscreen event
 */
public class ExpandToFullscreen extends EventBase {

    private int targetId;

    /**
     * Protected, so only subclasses and same-package code can create it this way, leaving targetId
     * at 0.
     */
    protected ExpandToFullscreen() {}

    public ExpandToFullscreen(int targetId) {
        this.targetId = targetId;
    }

    public int getTargetId() {
        return targetId;
    }

    @Override
    public CharSequence getEventName() {
        return "ExpandToFullscreen";
    }
}

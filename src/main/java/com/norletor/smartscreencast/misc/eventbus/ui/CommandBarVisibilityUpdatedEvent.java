/*
 * Event carrying two independent flags for the command bar: whether it is visible and whether its
 * back control is shown.
 */
package com.norletor.smartscreencast.misc.eventbus.ui;

import com.norletor.smartscreencast.misc.eventbus.EventBase;

public class CommandBarVisibilityUpdatedEvent extends EventBase {

    boolean visible;
    boolean showBack;

    /**
     * Both flags are stored as given; no combination is rejected, so visible false with showBack
     * true is accepted.
     */
    public CommandBarVisibilityUpdatedEvent(boolean visible, boolean showBack) {
        this.visible = visible;
        this.showBack = showBack;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isShowBack() {
        return showBack;
    }

    @Override
    public CharSequence getEventName() {
        return "CommandBarVisibilityUpdatedEvent";
    }
}

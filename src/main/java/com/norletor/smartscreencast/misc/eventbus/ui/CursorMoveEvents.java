package com.norletor.smartscreencast.misc.eventbus.ui;

import com.norletor.smartscreencast.misc.eventbus.reflector.ReflectorClientEventBase;

/**
 * The cursor of a client moved to (x, y).
 */
public class CursorMoveEvents extends ReflectorClientEventBase {

    private final int x;
    private final int y;

    public CursorMoveEvents(int clientId, int x, int y) {
        super(clientId);
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    @Override
    public CharSequence getEventName() {
        return "CursorMoveEvents";
    }
}

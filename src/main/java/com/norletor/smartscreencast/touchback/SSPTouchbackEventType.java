package com.norletor.smartscreencast.touchback;

import android.view.MotionEvent;

/**
 * Kind of an SSP touchback event, sent to the reflector in place of its down/move/up/hover flags
 * and numbered in their order.
 */
public final class SSPTouchbackEventType {

    public static final int DOWN = 0;
    public static final int MOVE = 1;
    public static final int UP = 2;
    public static final int HOVER = 3;

    private SSPTouchbackEventType() {
    }

    /**
     * Returns -1 for an event that is not sent (extra pointers, hover exit and the rest).
     */
    public static int getMouseEventType(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return DOWN;
            case MotionEvent.ACTION_MOVE:
                return MOVE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return UP;
            case MotionEvent.ACTION_HOVER_ENTER:
            case MotionEvent.ACTION_HOVER_MOVE:
                return HOVER;
            default:
                return -1;
        }
    }
}

/*
 * Enum tying each tool kind to the platform's int tool-type code, with a lookup from code back to
 * constant.
 */
package com.norletor.boardtoolid;

import android.view.MotionEvent;

/**
 * Kind of tool that touched the board. Values follow MotionEvent's tool types.
 */
public enum ToolType {
    Unknown(MotionEvent.TOOL_TYPE_UNKNOWN),
    Finger(MotionEvent.TOOL_TYPE_FINGER),
    Pen(MotionEvent.TOOL_TYPE_STYLUS);

    private final int value;

    ToolType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Never null: an unknown value gives Unknown.
     */
    public static ToolType parseInt(int value) {
        // Scans the three constants; TOOL_TYPE_STYLUS gives Pen, while TOOL_TYPE_ERASER or
        // TOOL_TYPE_MOUSE, which have no constant here, give Unknown.
        for (ToolType toolType : values()) {
            if (toolType.value == value) {
                return toolType;
            }
        }
        return Unknown;
    }
}

/*
 * Wraps a platform pointer record and maps its raw tool type to the board's ToolType; the colour
 * answer is fixed because the wrapped record holds none.
 */
package com.norletor.boardtoolid;

import android.view.MotionEvent;

/**
 * Board tool view of a pointer. It keeps the given MotionEvent.PointerProperties and reads it on
 * each call, so a caller may refill that object and read again.
 */
public class PointerProperties {
    private final MotionEvent.PointerProperties properties;

    public PointerProperties(MotionEvent.PointerProperties properties) {
        this.properties = properties;
    }

    public ToolType getExtendedToolType() {
        // Read on every call, not cached; a raw type with no ToolType constant, such as
        // TOOL_TYPE_ERASER or TOOL_TYPE_MOUSE, maps to Unknown through parseInt.
        return ToolType.parseInt(properties.toolType);
    }

    /**
     * A MotionEvent pointer carries no colour, so this is None.
     */
    public PreferredToolColorIndex getPreferredToolColorIndex() {
        return PreferredToolColorIndex.None;
    }
}

/*
 * Lists the highlighter kinds, each with an int value used to store it and an opaque colour, and
 * maps a stored int back to its kind.
 */
package com.norletor.bindings.cwbdocument;

import android.graphics.Color;

/**
 * Highlighter kinds, each with its colour at full opacity. None is a plain pen.
 */
public enum HighlighterType {
    None(0, Color.BLACK),
    Yellow(1, Color.YELLOW),
    Green(2, Color.GREEN),
    Pink(3, Color.MAGENTA);

    private final int value;
    private final int opaqueColor;

    HighlighterType(int value, int opaqueColor) {
        this.value = value;
        this.opaqueColor = opaqueColor;
    }

    public int getValue() {
        return value;
    }

    public int getOpaqueColor() {
        return opaqueColor;
    }

    /**
     * Never null: an unknown value gives None.
     */
    public static HighlighterType parseInt(int value) {
        // Linear search over the four constants: for example parseInt(3) gives Pink and
        // parseInt(7) gives None.
        for (HighlighterType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return None;
    }
}

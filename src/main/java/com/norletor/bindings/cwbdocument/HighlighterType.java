package com.norletor.bindings.cwbdocument;

import android.graphics.Color;

/**
 * Highlighter kinds, each with its colour at full opacity. None is a plain pen.
 */
public enum HighlighterType {
    None(0, Color.BLACK),
    Yellow(1, 0xFFFFFF00),
    Green(2, 0xFF00FF00),
    Pink(3, 0xFFFF00FF);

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
        for (HighlighterType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return None;
    }
}

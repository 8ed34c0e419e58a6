/*
 * Enum pairing each tool colour with a fixed int code, so a code received as a number can be
 * turned back into its constant.
 */
package com.norletor.boardtoolid;

/**
 * Colour a tool stands for (the pen tray slot it was taken from); None when the tool names none.
 */
public enum PreferredToolColorIndex {
    None(0),
    Black(1),
    Red(2),
    Green(3),
    Blue(4);

    private final int value;

    PreferredToolColorIndex(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Never null: an unknown value gives None.
     */
    public static PreferredToolColorIndex parseInt(int value) {
        // Linear scan over the five constants; for example, 3 gives Green, while 7 or -1 falls
        // through to None.
        for (PreferredToolColorIndex index : values()) {
            if (index.value == value) {
                return index;
            }
        }
        return None;
    }
}

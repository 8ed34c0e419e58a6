/*
 * Maps the board model id from the settings service to a constant and back, by a linear search
 * over the listed constants.
 */
package com.norletor.lib.PanelGraphic;

/**
 * The board model id the settings service reports. Ids this library does not list read as
 * UNKNOWN.
 */
public enum BoardModel {
    UNKNOWN(-1);

    private final int value;

    BoardModel(int value) {
        this.value = value;
    }

    public int toInteger() {
        return value;
    }

    /**
     * An id that no constant carries falls through to UNKNOWN, so the result is never null.
     */
    public static BoardModel fromInteger(int value) {
        for (BoardModel model : values()) {
            if (model.value == value) {
                return model;
            }
        }
        return UNKNOWN;
    }
}

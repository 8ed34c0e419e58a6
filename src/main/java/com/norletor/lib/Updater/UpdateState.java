/*
 * Names the updater's phases; the provider stores each one as its constant name and reads it back
 * through fromString.
 */
package com.norletor.lib.Updater;

/**
 * Where the system updater is in its cycle. The provider stores the constant's name.
 */
public enum UpdateState {
    IDLE,
    CHECKING,
    DOWNLOADING,
    INSTALLING;

    /**
     * A null or unrecognised name gives defaultValue.
     */
    public static UpdateState fromString(String name, UpdateState defaultValue) {
        for (UpdateState state : values()) {
            // The match is exact and case-sensitive, so renaming a constant makes rows stored
            // under the old name read as defaultValue.
            if (state.name().equals(name)) {
                return state;
            }
        }
        return defaultValue;
    }
}

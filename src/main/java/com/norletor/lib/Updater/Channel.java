/*
 * Maps the update channel, stored by the settings providers as an integer, to a constant and back.
 */
package com.norletor.lib.Updater;

/**
 * The firmware update channel. The integer value is what the settings providers store.
 */
public enum Channel {
    UNKNOWN(-1),
    STABLE(0);

    private final int mValue;

    Channel(int value) {
        mValue = value;
    }

    public int getIntegerValue() {
        return mValue;
    }

    /**
     * A value of no channel gives UNKNOWN.
     */
    public static Channel fromInteger(int value) {
        // Linear search over the constants; a stored -1 and any value no constant carries both
        // give UNKNOWN, never null.
        for (Channel channel : values()) {
            if (channel.mValue == value) {
                return channel;
            }
        }
        return UNKNOWN;
    }
}

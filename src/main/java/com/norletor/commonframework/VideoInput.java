/*
 * Value object wrapping an int input id behind a private constructor.
 */
package com.norletor.commonframework;

/**
 * A video input of the board, as the IO control service numbers it. Equal ids are equal inputs,
 * so an input can key a map.
 */
public final class VideoInput {
    public static final VideoInput NONE = new VideoInput(0);

    private final int mValue;

    private VideoInput(int value) {
        mValue = value;
    }

    public static VideoInput valueOf(int value) {
        // Only id 0 reuses the shared NONE; every other id builds a new object, so inputs must be
        // compared with equals, not ==.
        return value == NONE.mValue ? NONE : new VideoInput(value);
    }

    public int getValue() {
        return mValue;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VideoInput && ((VideoInput) o).mValue == mValue;
    }

    @Override
    public int hashCode() {
        // The id itself serves as the hash, consistent with equals comparing only the id.
        return mValue;
    }

    @Override
    public String toString() {
        return "VideoInput(" + mValue + ")";
    }
}

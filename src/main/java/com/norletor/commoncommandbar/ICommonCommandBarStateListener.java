/*
 * Single-method callback with the state flattened to two values, a visibility flag and a float
 * width.
 */
package com.norletor.commoncommandbar;

/**
 * Older form of the state listener: visibility and width only. CommonCommandBarManager adapts it
 * to {@link ICommonCommandBarStateChangeListener}.
 */
public interface ICommonCommandBarStateListener {

    void onCommonCommandBarStateChange(boolean visible, float width);
}

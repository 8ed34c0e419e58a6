package com.norletor.commoncommandbar;

/**
 * Older form of the state listener: visibility and width only.
 * @deprecated use {@link ICommonCommandBarStateChangeListener}
 */
@Deprecated
public interface ICommonCommandBarStateListener {

    void onCommonCommandBarStateChange(boolean visible, float width);
}

/*
 * Single-method callback whose one StateChangeEvent argument carries the whole bar state.
 */
package com.norletor.commoncommandbar;

import com.norletor.commoncommandbar.ipc.StateChangeEvent;

/**
 * Receives the bar's state (message 204) on a persistent registration.
 */
public interface ICommonCommandBarStateChangeListener {

    void onCommonCommandBarStateChange(StateChangeEvent stateChangeEvent);
}

/*
 * Single-method callback interface; the event object carries the button change.
 */
package com.norletor.commoncommandbar;

import com.norletor.commoncommandbar.buttons.ButtonChangeEvent;

/**
 * Receives the bar's button events (message 302) for the registered client.
 */
public interface ICommonCommandBarListener {

    void onButtonStateChanged(ButtonChangeEvent event);
}

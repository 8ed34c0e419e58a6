/*
 * Carries the same button callback as the ordinary listener plus a no-argument unlock callback, so
 * one object handles both.
 */
package com.norletor.commoncommandbar.ipc;

import com.norletor.commoncommandbar.buttons.ButtonChangeEvent;

/**
 * Button listener of the persistent (global buttons) connection; it also learns when the global
 * buttons are unlocked (message 351).
 */
public interface IPersistentCommonCommandBarListener {

    void onButtonStateChanged(ButtonChangeEvent event);

    void onGlobalButtonsUnlock();
}

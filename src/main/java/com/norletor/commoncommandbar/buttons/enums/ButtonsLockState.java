/*
 * Three lock modes; the constant name itself is the value sent.
 */
package com.norletor.commoncommandbar.buttons.enums;

/**
 * Lock of the bar's buttons; sent to the service by name.
 */
public enum ButtonsLockState {
    BUTTONS_LOCK_NONE,
    BUTTONS_LOCK_HIDDEN,
    BUTTONS_LOCK_DISABLED
}

/*
 * Three constants; renaming any changes the string the service receives.
 */
package com.norletor.commoncommandbar.buttons.enums;

/**
 * State of a bar button; sent and parsed by name.
 */
public enum ButtonState {
    BUTTON_STATE_NORMAL,
    BUTTON_STATE_PRESSED,
    BUTTON_STATE_ACTIVE
}

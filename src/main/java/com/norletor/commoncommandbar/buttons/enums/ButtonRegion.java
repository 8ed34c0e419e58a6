/*
 * Three constants; renaming one changes the name that is sent and parsed.
 */
package com.norletor.commoncommandbar.buttons.enums;

/**
 * Part of the bar a button is placed in; sent and parsed by name.
 */
public enum ButtonRegion {
    BUTTON_REGION_TOP,
    BUTTON_REGION_CENTER,
    BUTTON_REGION_BOTTOM
}

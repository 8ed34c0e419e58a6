/*
 * Plain enum naming three dialog kinds; it holds no values or behaviour.
 */
package com.norletor.board.commonui.commondialogs.types;

/**
 * ALERT_DIALOG shows text and buttons only; the other types add a content fragment.
 */
public enum DialogType {
    ALERT_DIALOG,
    CUSTOM_DIALOG,
    SINGLE_CHOICE_DIALOG
}

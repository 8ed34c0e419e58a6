/*
 * Maps a dialog type to the content fragment the container adds. Only SINGLE_CHOICE_DIALOG gives
 * one, built from the parameters' choices.
 */
package com.norletor.board.commonui.commondialogs.fragments;

import com.norletor.board.commonui.commondialogs.parameters.AlertDialogParameters;
import com.norletor.board.commonui.commondialogs.types.DialogType;

/**
 * Builds the content fragment of a dialog type. Custom dialogs bring their own content, so there is
 * none to build for them (null), nor for alerts.
 */
public final class DialogFragmentFactory {

    private DialogFragmentFactory() {
    }

    public static BaseDialogFragment getDialogFragment(DialogType type, AlertDialogParameters parameters) {
        if (type == DialogType.SINGLE_CHOICE_DIALOG) {
            // parameters must not be null on this path; null choices become an empty list in
            // newInstance.
            return SingleChoiceDialogFragment.newInstance(parameters.getChoices());
        }
        return null;
    }
}

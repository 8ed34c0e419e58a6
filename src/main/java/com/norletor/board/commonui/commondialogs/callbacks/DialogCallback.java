/*
 * Receives the end of a dialog: either a dismissal or the button pressed, with a Bundle from
 * custom content or the chosen string and its index.
 */
package com.norletor.board.commonui.commondialogs.callbacks;

import android.os.Bundle;

/**
 * Told of the dialog's outcome. which is one of Dialog.BUTTON_POSITIVE, BUTTON_NEGATIVE and
 * BUTTON_NEUTRAL.
 */
public interface DialogCallback {

    void onDialogDismissed();

    /**
     * For custom dialogs: the results their content fragment set, or null.
     */
    void onButtonClicked(int which, Bundle results);

    /**
     * For the other types: the chosen result and its index, or null and -1.
     */
    void onButtonClicked(int which, String result, int index);
}

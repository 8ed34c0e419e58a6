/*
 * Base for content fragments nested in a dialog container. They reach the container by casting
 * getParentFragment to Callback, and through it they report results and switch buttons on.
 */
package com.norletor.board.commonui.commondialogs.fragments;

import android.app.Fragment;
import android.os.Bundle;

/**
 * Content of a DialogContainerFragment, added as its child. It hands its results and input state
 * to the container through the Callback.
 */
public abstract class BaseDialogFragment extends Fragment {

    public static final String TAG = "BaseDialogFragment";

    public interface Callback {
        void setDialogResult(int index, String result);

        void setDialogResults(Bundle results);

        void setButtonsEnabled(boolean enable);
    }

    /**
     * The container this content is shown in, or null when it is not a child of one.
     */
    protected Callback getCallback() {
        // The parent is looked up on every call, not kept, so this follows the current parent. It
        // gives null before attachment or under a parent that is not a Callback, and callers must
        // check for that.
        return getParentFragment() instanceof Callback ? (Callback) getParentFragment() : null;
    }

    /**
     * Called with the clicked button (Dialog.BUTTON_*) before the container reports it, so the
     * content can set its results first.
     */
    public void beforeButtonClick(int which) {
    }
}

/*
 * ButtonProxima whose only change is its font face. The base constructor reads the overridden
 * getFontFamily, so the semibold face is in place from construction on.
 */
package com.norletor.board.commonui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The semibold action button of the common dialogs and the toast.
 */
public class CommonDialogsButton extends ButtonProxima {

    public CommonDialogsButton(Context context) {
        super(context);
    }

    public CommonDialogsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonDialogsButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getFontFamily() {
        // This is returned during the superclass constructor, so it is a constant and reads no
        // state of this class.
        return "ProximaNova-Semibold";
    }
}

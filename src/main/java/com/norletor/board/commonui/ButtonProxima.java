/*
 * Button that sets its typeface in the constructor from getFontFamily, which subclasses override
 * to choose another weight. It shows or hides a border by changing its elevation.
 */
package com.norletor.board.commonui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button in the Proxima Nova face that can draw a shadow border around itself.
 */
public class ButtonProxima extends Button {

    private static final float SHADOW_BORDER_DP = 2f;

    public ButtonProxima(Context context) {
        this(context, null);
    }

    public ButtonProxima(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public ButtonProxima(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This runs inside the constructor, so a subclass's getFontFamily runs before that
        // subclass's fields are set and must not depend on them.
        setTypeface(Typeface.create(getFontFamily(), Typeface.NORMAL));
    }

    protected String getFontFamily() {
        return "ProximaNova-Regular";
    }

    /**
     * The border is the button's elevation shadow: shown when enabled, flat otherwise.
     */
    public void enableShadowBorder(boolean enable) {
        // dp are converted to pixels: on a display of density 2 the elevation is 2 × 2 = 4 px.
        setElevation(enable ? SHADOW_BORDER_DP * getResources().getDisplayMetrics().density : 0f);
    }
}

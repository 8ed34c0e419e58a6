/*
 * Button that draws a touch ripple over its normal content by forwarding drawing, touch and size
 * events to a RadialRippleButtonHelper it owns.
 */
package com.norletor.smartscreencast.ui.commonui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * Custom button with a ripple effect on touch.
 */
public class ButtonWithFont extends Button {

    private static final String TAG = "ButtonWithFont";

    private RadialRippleButtonHelper rippleHelper;


    public ButtonWithFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The shorter constructors chain here, so the helper is built exactly once whatever
        // constructor inflation uses.
        init(context, attrs, defStyle);
    }

    public ButtonWithFont(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonWithFont(Context context) {
        this(context, null);
    }


    private void init(Context context, AttributeSet attrs, int defStyle) {
        rippleHelper = new RadialRippleButtonHelper(this, context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ripple is painted after the button's own drawing so it appears on top of text and
        // background.
        super.onDraw(canvas);

        rippleHelper.onDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The helper sees each event before normal dispatch, so the ripple starts even when a
        // click listener consumes the touch.
        rippleHelper.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The helper needs the current size to compute how far the ripple grows and when a drag
        // leaves the button.
        rippleHelper.onSizeChanged(w, h, oldw, oldh);
    }

}

/*
 * Horizontal scroll view whose scrolling can be switched off at runtime. A single flag, changed
 * through setScrollingEnabled, gates both touch entry points. While it is false, the view neither
 * intercepts touches from its children nor accepts a new gesture on itself.
 */
package com.norletor.smartscreencast.misc.eventbus.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class ScreenScrollView extends HorizontalScrollView {

    private boolean scrollable = true;

    public ScreenScrollView(Context context) {
        super(context);
    }

    public ScreenScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScreenScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setScrollingEnabled(boolean enabled) {
        scrollable = enabled;
    }

    public boolean isScrollable() {
        return scrollable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // getAction is compared without masking, so only a plain first-finger down matches the
        // case below.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on the down event makes the framework stop delivering the rest
                // of that gesture to this view. The ternary then returns scrollable, which is
                // false here.
                return (scrollable) ? super.onTouchEvent(ev) : scrollable;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When scrolling is off, children keep getting every touch because the parent never claims
        // the gesture.
        if (!scrollable) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}

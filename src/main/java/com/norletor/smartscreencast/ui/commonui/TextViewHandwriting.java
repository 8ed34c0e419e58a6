/*
 * Text view that applies the locale-dependent typeface from FontUtils once, when it is
 * constructed.
 */
package com.norletor.smartscreencast.ui.commonui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Handwriting text view.
 */
public class TextViewHandwriting extends TextView {

    public TextViewHandwriting(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TextViewHandwriting(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public TextViewHandwriting(Context context) {
        super(context);
        init();
    }


    /**
     * The locale is read only here, so views built earlier keep their font after a locale change.
     */
    private void init() {
        FontUtils.updateTypeFace(this);
    }

}

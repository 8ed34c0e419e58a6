/*
 * Text view that sets its typeface from the default locale through FontUtils when it is
 * constructed.
 */
package com.norletor.smartscreencast.ui.commonui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Custom textView to supply multi language support.
 */
public class TextViewWithFont extends AppCompatTextView {

    private static final String TAG = "TextViewWithFont";


    public TextViewWithFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public TextViewWithFont(Context context, AttributeSet attrs) {
        // Passing the theme's textViewStyle as the default style gives XML-inflated instances
        // normal text view styling.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TextViewWithFont(Context context) {
        this(context, null);
    }

    /**
     * The parameters are not used; the font depends only on the default locale.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        FontUtils.updateTypeFace(this);
    }
}

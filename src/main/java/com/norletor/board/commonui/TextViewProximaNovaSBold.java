/*
 * Text view fixed to the semibold Proxima Nova face. The face is set after the superclass has
 * applied the XML attributes, so it replaces any typeface given there.
 */
package com.norletor.board.commonui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView in the Proxima Nova semibold face.
 */
public class TextViewProximaNovaSBold extends AppCompatTextView {

    public TextViewProximaNovaSBold(Context context) {
        this(context, null);
    }

    public TextViewProximaNovaSBold(Context context, AttributeSet attrs) {
        // A default style attribute of 0 means no theme style is looked up for this view.
        this(context, attrs, 0);
    }

    public TextViewProximaNovaSBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(Typeface.create("ProximaNova-Semibold", Typeface.NORMAL));
    }
}

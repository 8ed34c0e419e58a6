package com.norletor.bindings.smartgraphictypes;

import android.graphics.Color;

public class ColorConversion {
    /**
     * Converts a color integer to 4 floats.
     * @param color - a color
     * @return a ColorF struct.
     */
    public static ColorF parseColorToFloats(int color) {
        // Each channel maps from 0..255 to 0..1. For example, red 0x80 gives 128/255, about 0.502.
        ColorF colorF = new ColorF();
        colorF.red = Color.red(color) / 255.f;
        colorF.green = Color.green(color) / 255.f;
        colorF.blue = Color.blue(color) / 255.f;
        colorF.alpha = Color.alpha(color) / 255.f;
        return colorF;
    }

    /**
     * Converts a color integer to 4 floats with a custom alpha (needed for highlighters).
     * @param color - a color
     * @param alpha - the custom alpha
     * @return a ColorF struct.
     */
    public static ColorF parseColorToFloats(int color, int alpha) {
        // The alpha byte inside color is ignored. alpha is not clamped, so values outside 0..255
        // give floats outside 0..1.
        ColorF colorF = new ColorF();
        colorF.red = Color.red(color) / 255.f;
        colorF.green = Color.green(color) / 255.f;
        colorF.blue = Color.blue(color) / 255.f;
        colorF.alpha = alpha / 255.f;
        return colorF;
    }


}

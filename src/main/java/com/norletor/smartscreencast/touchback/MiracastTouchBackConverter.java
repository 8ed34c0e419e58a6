package com.norletor.smartscreencast.touchback;

/**
 * The same mapping for Miracast UIBC: a touch into the source's video pixels, where its cursor
 * position is reported.
 */
public class MiracastTouchBackConverter extends SSPTouchBackConverter {

    public MiracastTouchBackConverter(float maxTouchbackWidth, int screenWidth, int surfaceHeight, int videoWidth, int videoHeight) {
        super(maxTouchbackWidth, screenWidth, surfaceHeight, videoWidth, videoHeight);
    }
}

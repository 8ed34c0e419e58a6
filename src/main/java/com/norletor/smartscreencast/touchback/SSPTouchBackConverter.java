package com.norletor.smartscreencast.touchback;

/**
 * Maps a touch on the caster's view into the caster's video pixels. The video is fitted and
 * centred in screenWidth x surfaceHeight the way ClientView draws it with touchback on: its width
 * is capped at maxTouchbackWidth and its height scaled by the same factor.
 */
public class SSPTouchBackConverter {

    private final float left, top, width, height;
    private final int videoWidth, videoHeight;

    public SSPTouchBackConverter(float maxTouchbackWidth, int screenWidth, int surfaceHeight, int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        float zoom = Math.min(screenWidth / (float) videoWidth, surfaceHeight / (float) videoHeight);
        float w = videoWidth * zoom;
        float h = videoHeight * zoom;
        if (w > maxTouchbackWidth) {
            h = h * maxTouchbackWidth / w;
            w = maxTouchbackWidth;
        }
        width = w;
        height = h;
        left = (screenWidth - w) / 2f;
        top = (surfaceHeight - h) / 2f;
    }

    /**
     * False also while the video size is unknown (0).
     */
    public boolean isClickInView(float x, float y) {
        return x >= left && x <= left + width && y >= top && y <= top + height;
    }

    public float getX(float x) {
        return (x - left) * videoWidth / width;
    }

    public float getY(float y) {
        return (y - top) * videoHeight / height;
    }
}

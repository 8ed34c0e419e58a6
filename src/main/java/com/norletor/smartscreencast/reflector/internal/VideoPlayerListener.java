/*
 * Callbacks through which a VideoPlayer's owner hears of readiness, errors, completion and size
 * changes.
 */
package com.norletor.smartscreencast.reflector.internal;

interface VideoPlayerListener {
    void videoPlayerReadyToPlay();
    void videoPlayerError();
    void videoPlayerDidComplete(VideoPlayer vp);
    void videoPlayerChangedSize(VideoPlayer vp, int width, int height);
}

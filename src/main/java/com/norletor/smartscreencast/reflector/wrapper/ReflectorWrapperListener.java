/*
 * Defines what ReflectorWrapper passes its events to: connection lifecycle, mirrored frames and
 * frame layout, cursor updates, touchback and UIBC notices, reflector start and stop, the
 * on-screen code, and video playback control. Most methods are one-way notices; the three playback
 * getters return values the wrapper hands back to its caller, and acceptClient decides whether a
 * device may connect.
 */
package com.norletor.smartscreencast.reflector.wrapper;

/**
 * Package-private, so only classes in this package can implement it.
 */
interface ReflectorWrapperListener {
    void clientDidConnect(final int clientId);
    void clientDidDisconnect(final int clientId);
    void disableClient(final int clientId);
    void mirroringClientHasFrame(final Codec codec, final byte[] frame, final int frameSize, final byte[] header, final long captureAtHostTime, final int activeConnection);
    /**
     * The wrapper passes its activeConnection value as clientId here.
     */
    void setMirroringClientFrame(final int width, final int height, final int xInset, final int yInset, final int rotation, String semanticOrientation, int clientId);
    void clearCursor(final int activeConnection);
    void hasNewCursor(final int width, final int height, final int stride, final byte[] cursor, final int activeConnection);
    void movedCursor(final int x, final int y, final int activeConnection);
    void sspTouchbackStartedCallback(final int activeConnection);
    void sspTouchbackStoppedCallback(final int activeConnection);
    void sspTouchbackDeniedCallback(final int activeConnection);
    void miracastSourceEnabledUIBCCallback(boolean uibcEnabled, int clientId);
    void willStart();
    void didStart();
    void willStop();
    void didStop();
    void bonjourFailure();

    void hideOnscreenCode();
    void showOnscreenCode(final String onscreenCode);
    double videoPlaybackGetDuration(final int activeConnection);
    double videoPlaybackGetPosition(final int activeConnection);
    double videoPlaybackGetRate(final int activeConnection);
    void videoPlaybackSetPosition(final double position, final int activeConnection);
    void videoPlaybackSetRate(final double rate, final int activeConnection);
    void videoPlaybackWantsToPlay(final String mediaPath, final double position, final int activeConnection);
    void videoPlaybackWantsToStop(final int activeConnection);
    /**
     * Returning true admits the device; with no listener set, the wrapper refuses it.
     */
    boolean acceptClient(final String deviceID);
    void rejectedConnection(final String message);

}

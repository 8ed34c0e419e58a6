/*
 * Defines the contract between the reflector core and the app hosting it. The reflector calls the
 * event methods as client connections, streaming, mirroring, web-player playback, cursor movement
 * and touchback change state. Each client is named by an integer index or id. The remaining
 * methods let the reflector ask the host which protocols are enabled and for build, logging and
 * board details.
 */
package com.norletor.smartscreencast.reflector;

import com.norletor.smartscreencast.reflector.internal.ClientView;

public interface HostApp {

    // Events called from Reflector

    void onReflectorInitialized();

    void onClientAdded(int clientIndex);

    void onClientDiconnect(int clientIndex);

    /**
     * Hands the host the ClientView created for a client so it can be shown.
     */
    void onClientViewCreated(ClientView view);

    void onMiracastClientDisconnected(int clientId);

    void onRejectedConnection();


    void onStreamingStart(int clientIndex);

    void onStreamingStop(int clientIndex);

    void onUnsupportedFeature(int clientIndex);

    void bonjourFailure();

    void onMirroringStarted(final int clientId);

    void onMirroringStop(final int clientId);

    void onPlayerGetDuration(int clientIndex);

    void onPlayerGetPosition(int clientIndex);

    void onPlayerGetRate(int clientIndex);

    /**
     * Carries the URL to play and a start time for the web player of that client.
     */
    void onWebPlayerStart(final int clientIndex, final String url, final double time);

    void onWebPlayerStop(final int clientIndex);

    void onMovedCursor(final int x, final int y, final int clientIndex);

    void onWebPlayerPause(final int clientIndex, final boolean pause);

    void onWebPlayerSetPos(final int clientIndex, final double time);

    /**
     * Miracast only. Called when UIBC is enabled (true) or disabled (false).
     * @param enabled true if enabled false otherwise
     * @param clientIndex index of the miracast client.
     */
    void miracastSourceEnabledUIBCCallback(boolean enabled, int clientIndex);

    void sspTouchbackStartedCallback(int clientIndex);

    void sspTouchbackStoppedCallback(int clientIndex);

    void sspTouchbackDeniedCallback(int clientIndex);

    /**
     * Lets the host choose whether URL playback goes through its web player.
     */
    boolean isUseWebPlayer();

    // Check build type

    boolean isStreamingEnabled();

    boolean isAirplayEnabled();

    boolean isMiracastEnabled();

    boolean isChromecastEnabled();


    boolean isDebugBuild();

    boolean isVerboseLoggingOn();

    String getBoardName();

    boolean isRoboUnitTest();

    public boolean isAm40();

    public boolean isHammertime();

    boolean isAm30();

}

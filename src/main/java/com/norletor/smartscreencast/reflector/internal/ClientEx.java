/*
 * Adds to Client a per-client mode state machine and a choice of video player. switchToMode
 * accepts only the listed transitions: each accepted one updates mode and reports it to HostApp,
 * and anything else is logged and ignored. Every playback hook checks hostApp.isUseWebPlayer() on
 * each call. When it is true, the web player that HostApp drives takes the call and
 * xplayerIsPlaying tracks its play state. Otherwise the call goes to the base class player.
 * disconnectClient runs in a fixed order: it stops playback, moves to DISCONNECTED, then asks the
 * reflector to disconnect, and that last step happens only once.
 */
package com.norletor.smartscreencast.reflector.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.norletor.smartscreencast.reflector.HostApp;
import com.norletor.smartscreencast.reflector.wrapper.ReflectorInterface;

public class ClientEx extends Client {
    private boolean isSspTouchEnable;
    /**
     * Must be set before the no-argument playVideo(), which reads its url and start position.
     */
    public VideoTarget videoTarget;
    private boolean uiWasInited;
    private boolean isMiracastTouchEnable;
    private boolean xplayerIsPlaying;
    private boolean disconnectCalled;
    /**
     * Changed only by switchToMode, so HostApp has been told about every value it takes after the
     * initial one.
     */
    private Mode mode = Mode.NOT_INITIALIZED;

    public ClientEx(Context context, HostApp hostApp, ReflectorInterface reflector, int clientIndex, ConnectionType connectionType) {
        super(context, hostApp, reflector, clientIndex, connectionType);
    }

    public enum Mode {
        NOT_INITIALIZED,
        NOT_CONNECTED,
        MIRRORING,
        MIRRORING_DISSABLED,
        STREAMING,
        STREAMING_STOPPED, // streaming stopped without disconnecting; mirroring or streaming can start again
        UNSUPPORTED_FEATURE,
        DISCONNECTED
    }

    /**
     * Unlisted transitions fall through every block and reach the error log with mode unchanged.
     * That covers same-mode requests, STREAMING to MIRRORING, and any move out of DISCONNECTED,
     * which is terminal here. NOT_CONNECTED to DISCONNECTED misses the first NOT_CONNECTED switch
     * and is caught by the second NOT_CONNECTED block further down.
     */
    public void switchToMode(Mode destination) {
        Log.d(TAG, "switchToMode: from " + this.mode + " to " + destination + " client: " + getClientIndex());

        // The only way out of NOT_INITIALIZED, and the only transition that reports the client as
        // added.
        if (mode == Mode.NOT_INITIALIZED && destination == Mode.NOT_CONNECTED) {
            this.mode = destination;
            hostApp.onClientAdded(getClientIndex());
            runOnUiThread(this::reportMixpanelClientConnectedForClientId);
            return;
        }

        if (this.mode == Mode.NOT_CONNECTED) {
            switch (destination) {
                case MIRRORING:
                    this.mode = destination;
                    hostApp.onMirroringStarted(getClientIndex());
                    return;
                case STREAMING:
                    this.mode = destination;
                    Log.d(TAG, "sending event  StreamingStart");

                    hostApp.onStreamingStart(getClientIndex());
                    return;
            }
        }

        // Leaving MIRRORING always reports onMirroringStop first, before any event for the new
        // mode.
        if (this.mode == Mode.MIRRORING) {
            switch (destination) {
                case STREAMING:
                    this.mode = destination;
                    Log.d(TAG, "sending event  StreamingStart");

                    hostApp.onMirroringStop(getClientIndex());
                    hostApp.onStreamingStart(getClientIndex());
                    return;
                case DISCONNECTED:
                    this.mode = destination;
                    hostApp.onMirroringStop(getClientIndex());
                    hostApp.onClientDiconnect(getClientIndex());
                    return;
                case MIRRORING_DISSABLED:
                    this.mode = destination;
                    hostApp.onMirroringStop(getClientIndex());
                    return;
                case UNSUPPORTED_FEATURE:
                    this.mode = destination;
                    hostApp.onMirroringStop(getClientIndex());
                    hostApp.onUnsupportedFeature(getClientIndex());
                    return;
            }
        }

        if (this.mode == Mode.MIRRORING_DISSABLED) {
            switch (destination) {
                case MIRRORING:
                    this.mode = destination;
                    hostApp.onUnsupportedFeature(getClientIndex());
                    return;
                case STREAMING:
                    this.mode = destination;
                    Log.d(TAG, "sending event  StreamingStart");
                    hostApp.onStreamingStart(getClientIndex());
                    return;
                case DISCONNECTED:
                    this.mode = destination;
                    hostApp.onClientDiconnect(getClientIndex());
                    return;
                case UNSUPPORTED_FEATURE:
                    this.mode = destination;
                    hostApp.onUnsupportedFeature(getClientIndex());
                    return;
            }
        }

        if (this.mode == Mode.UNSUPPORTED_FEATURE) {
            switch (destination) {
                case MIRRORING:
                    this.mode = destination;
                    hostApp.onUnsupportedFeature(getClientIndex());
                    return;
                case DISCONNECTED:
                    this.mode = destination;
                    Log.d(TAG, "sending event  ClientDiconnect");
                    hostApp.onClientDiconnect(getClientIndex());
                    return;
            }
        }

        // Leaving STREAMING reports onStreamingStop before the disconnect event, or alone when
        // streaming only stops.
        if (this.mode == Mode.STREAMING) {
            switch (destination) {
                case DISCONNECTED:
                    this.mode = destination;
                    hostApp.onStreamingStop(getClientIndex());
                    hostApp.onClientDiconnect(getClientIndex());
                    return;
                case STREAMING_STOPPED:
                    this.mode = destination;
                    Log.d(TAG, "sending event  StreamingStop");
                    hostApp.onStreamingStop(getClientIndex());
                    return;
            }
        }

        if (this.mode == Mode.STREAMING_STOPPED) {
            switch (destination) {
                case MIRRORING:
                    this.mode = destination;
                    hostApp.onMirroringStarted(getClientIndex());
                    return;
                case STREAMING:
                    this.mode = destination;
                    Log.d(TAG, "sending event  StreamingStart");
                    hostApp.onStreamingStart(getClientIndex());
                    return;
                case DISCONNECTED:
                    this.mode = destination;
                    hostApp.onClientDiconnect(getClientIndex());
                    return;
            }
        }

        if (this.mode == Mode.NOT_CONNECTED) {
            switch (destination) {
                case DISCONNECTED:
                    this.mode = destination;
                    hostApp.onClientDiconnect(getClientIndex());
                    return;
            }
        }
        Log.e(TAG, "switchToMode: unsupported cast from " + this.mode + " to " + destination);
    }

    private void reportMixpanelClientConnectedForClientId() {
    }

    /**
     * Always posts, even when already on the main thread, so the action runs later on the main
     * looper and never inline.
     */
    private void runOnUiThread(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }

    public boolean isVideoPlaybackMode() {
        return mode == Mode.STREAMING;
    }

    public void playVideo() {
        Log.d(TAG, "playVideo(): clientIndex " + getClientIndex());
        playVideo(videoTarget.videoUrl, videoTarget.initialPos);
    }

    public Mode getMode() {
        return mode;
    }

    /**
     * Reflector audio is muted only while mirroring, but video is paused or resumed with the same
     * flag in every mode.
     */
    public void mute(boolean isMuted) {
        Log.d(TAG, "mute(): " + isMuted + " clientIndex " + getClientIndex());
        if (mode == Mode.MIRRORING) {
            reflector.muteClient(getClientIndex(), isMuted);
        }
        pauseVideo(isMuted);
    }


    @Override
    public void pauseVideo(boolean pauseVideoPlayer) {
        Log.d(TAG, "pauseVideo(" + pauseVideoPlayer + ")");
        // For the web player the inherited pausedVideo flag is updated here, since the base class
        // is bypassed.
        if (hostApp.isUseWebPlayer()) {
            this.pausedVideo = pauseVideoPlayer;
            hostApp.onWebPlayerPause(getClientIndex(), pausedVideo);
        } else {
            super.pauseVideo(pauseVideoPlayer);
        }

    }

    /**
     * A second call still closes threads and requests DISCONNECTED, which then logs an unsupported
     * transition, but the reflector is not asked again.
     */
    public void disconnectClient() {
        Log.i(TAG, "disconnectClient():   clientIndex " + getClientIndex());

        closeThreads();

        switchToMode(Mode.DISCONNECTED);

        if(!disconnectCalled) {
            reflector.safeClientDisconnect(getClientIndex());
            disconnectCalled = true;
        } else {
            Log.e(TAG, "disconnectClient(): multiple calls");
        }
    }


    /**
     * Asks the reflector to drop the client and stops playback, but leaves mode unchanged.
     */
    @Override
    public void videoPlayerError() {
        Log.d(TAG, "videoPlayerError(): clientIndex:" + getClientIndex());
        reflector.disconnectClient(getClientIndex());
        closeThreads();
    }

    @Override
    protected void playVideo(String videoUrl, double initialPos) {
        Log.d(TAG, "playVideo(url,pos): clientIndex " + getClientIndex());

        // The play flag is set before the start request, and the rate request then lets HostApp
        // read back the new playback rate.
        if (hostApp.isUseWebPlayer()) {
            xplayerIsPlaying = true;
            hostApp.onWebPlayerStart(getClientIndex(), videoUrl, initialPos);
            hostApp.onPlayerGetRate(getClientIndex());
        } else {
            super.playVideo(videoTarget.videoUrl, videoTarget.initialPos);
        }
    }

    /**
     * For the web player the play flag is cleared and the player stopped first, and the base
     * cleanup runs in both cases.
     */
    @Override
    public void closeThreads() {
        Log.d(TAG, "closeThreads " + getClientIndex());

        if (hostApp.isUseWebPlayer()) {
            xplayerIsPlaying = false;
            hostApp.onWebPlayerStop(getClientIndex());
            hostApp.onPlayerGetRate(getClientIndex());
        }

        super.closeThreads();
    }

    @Override
    protected void pauseVideoPlayer() {
        if (hostApp.isUseWebPlayer()) {
            hostApp.onWebPlayerPause(getClientIndex(), true);
            xplayerIsPlaying = false;
            hostApp.onPlayerGetRate(getClientIndex());
        } else {
            super.pauseVideoPlayer();
        }
    }

    /**
     * Unlike pauseVideoPlayer, resuming the web player does not request the playback rate.
     */
    @Override
    protected void playVideoPlayer() {
        if (hostApp.isUseWebPlayer()) {
            hostApp.onWebPlayerPause(getClientIndex(), false);
            xplayerIsPlaying = true;
        } else {
            super.playVideoPlayer();
        }
    }

    /**
     * For the web player this is the inherited playbackPosition field, not a value queried from a
     * player.
     */
    @Override
    protected double getVideoPos() {
        if (hostApp.isUseWebPlayer()) {
            return playbackPosition;
        } else {
            return super.getVideoPos();
        }
    }

    @Override
    protected double getVideoDuration() {
        if (hostApp.isUseWebPlayer()) {
            return playbackDuration;
        } else {
            return super.getVideoDuration();
        }
    }


    /**
     * For the web player the answer is the flag set by this class's own start, pause, resume and
     * stop calls.
     */
    @Override
    public boolean getVideoPlaybackIsPlaying() {
        boolean result;
        if (hostApp.isUseWebPlayer()) {
            result = xplayerIsPlaying;
        } else {
            result = super.getVideoPlaybackIsPlaying();
        }
        Log.v(TAG, "getVideoPlaybackIsPlaying: " + result);
        return result;
    }

    @Override
    public void setVideoPlaybackPosition(double timeOffset) {
        if (hostApp.isUseWebPlayer()) {
            hostApp.onWebPlayerSetPos(getClientIndex(), timeOffset);
        } else {
            super.setVideoPlaybackPosition(timeOffset);
        }
    }

    public boolean isSspTouchEnable() {
        return isSspTouchEnable;
    }

    public void setSspTouchEnable(boolean sspTouchEnable) {
        isSspTouchEnable = sspTouchEnable;
    }

    public boolean isUiWasInited() {
        return uiWasInited;
    }

    public void setUiWasInited(boolean uiWasInited) {
        this.uiWasInited = uiWasInited;
    }

    public boolean isMiracastTouchEnable() {
        return isMiracastTouchEnable;
    }

    public void setMiracastTouchEnable(boolean miracastTouchEnable) {
        isMiracastTouchEnable = miracastTouchEnable;
    }
}

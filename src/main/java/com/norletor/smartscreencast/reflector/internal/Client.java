/*
 * Holds the state of one reflector connection: its index, connection type, the surface and view it
 * draws to, and either a Decoder for streamed frames or a VideoPlayer for URL playback. Callers
 * set the surface and dimensions first. addEncodedFrame blocks on readyProcessFrames, which
 * nothing in this class counts down, and then creates the Decoder lazily from the stored surface
 * and size. playVideo creates the VideoPlayer, which reports back through the VideoPlayerListener
 * callbacks here. closeThreads tears both down, after which either can be created again. lock and
 * unlock expose a one-permit semaphore so callers can serialise work on a client.
 */
package com.norletor.smartscreencast.reflector.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import com.norletor.smartscreencast.reflector.HostApp;
import com.norletor.smartscreencast.reflector.wrapper.Codec;
import com.norletor.smartscreencast.reflector.wrapper.ReflectorInterface;

import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;

/**
 * Base class for a client connected to Reflector.
 */
public abstract class Client implements VideoPlayerListener {
    final static String TAG = "ReflectorClient";

    private int clientIndex = -1;
    private boolean active = false;

    private ClientView clientView = null;
    private Decoder decoder = null;
    private VideoPlayer videoPlayer = null;
    private Surface surface = null;
    /**
     * Limits loadURL to once per VideoPlayer; closeThreads clears it together with the player.
     */
    private boolean urlIsLoaded = false;

    /**
     * playbackDuration and playbackPosition only store what their setters receive; the
     * getVideoPlayback getters ask the VideoPlayer instead.
     */
    protected double playbackDuration;
    protected double playbackPosition;
    protected boolean pausedVideo = false;

    private int width = 0;
    private int height = 0;
    private int xInset = 0;
    private int yInset = 0;
    private int rotation = 0;

    ConnectionType connType = ConnectionType.UNKNOWN;

    protected final HostApp hostApp;
    protected final ReflectorInterface reflector;
    protected final Context context;

    private ClientListener listener;
    /**
     * Count of one: until someone else counts it down, every addEncodedFrame call waits.
     */
    public final CountDownLatch readyProcessFrames;

    /**
     * With a single permit, lock and unlock act as a mutex that is not reentrant, so a second lock
     * from the same thread blocks.
     */
    private Semaphore semaphore = null;

    public static class VideoTarget {
        final String videoUrl;
        final double initialPos;

        public String getVideoUrl() {
            return videoUrl;
        }

        public VideoTarget(String videoUrl, double initialPos) {
            this.videoUrl = videoUrl;
            this.initialPos = initialPos;
        }
    }

    public enum ConnectionType {
        UNKNOWN,
        AIRPLAY,
        CHROMECAST,
        MIRACAST,
        SSP;

        /**
         * 1 to 4 map to AIRPLAY, CHROMECAST, MIRACAST and SSP; any other value, including 0, gives
         * UNKNOWN.
         */
        public static ConnectionType fromInt(int i) {
            switch (i) {
                case 1:
                    return AIRPLAY;
                case 2:
                    return CHROMECAST;
                case 3:
                    return MIRACAST;
                case 4:
                    return SSP;
                default:
                    return UNKNOWN;
            }
        }
    }

    Client(Context context, HostApp hostApp, ReflectorInterface reflector, int clientIndex, ConnectionType type) {
        this.context = context;
        this.hostApp = hostApp;
        this.reflector = reflector;

        this.clientIndex = clientIndex;
        Log.d(TAG, "Client() for " + clientIndex);

        this.connType = type;

        Log.i(TAG, "New client of type " + this.connType);

        semaphore = new Semaphore(1);
        active = true;
        readyProcessFrames = new CountDownLatch(1);
    }

    public void lock() {
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            // On interruption, lock logs and returns without holding the permit.
            Log.e(TAG, "Failed to acquire lock for client " + clientIndex);
        }
    }

    public void unlock() {
        semaphore.release();
    }

    /**
     * Passes compressed frame data from the reflector to the decoder.
     */
    public void addEncodedFrame(Codec codec, byte[] buffer, int bufferFilledSize, byte[] csd, long timestamp) {
        try {
            // Wait until frames may be processed.
            readyProcessFrames.await();

            // Encoded frames have been received
            if (decoder == null) {
                Log.d(TAG, "new decoder for " + codec + " " + width + "x" + height);
                // The decoder takes the surface and size as they stand at the first frame; later
                // size changes reach it only through applyLatestDimensions.
                decoder = new Decoder(hostApp, connType, surface, codec, width, height);
            }

            decoder.addEncodedData(buffer, bufferFilledSize, csd, timestamp);
        } catch (InterruptedException e) {
            Log.d(TAG, "addEncodedFrame ", e);
        }
    }

    public void applyLatestDimensions() {
        Log.d(TAG, "applyLatestDimensions(): clientIndex " + clientIndex);
        if (decoder != null) {
            // setDimensions only stores values, so this call is what pushes them to the decoder
            // and the view.
            decoder.updateDimensions(width, height);
        }
        if (clientView != null) {
            clientView.setDimensions(width, height, rotation);
        }
    }

    void closeThreads() {
        Log.d(TAG, "closeThreads() clientIndex:" + clientIndex);

        if (decoder != null) {
            Log.d(TAG, "closeThreads(): closing decoder: clientIndex:" + clientIndex);
            decoder.close();
            // Clearing the reference lets the next addEncodedFrame build a fresh decoder.
            decoder = null;
        }

        if (videoPlayer != null) {
            Log.d(TAG, "closeThreads(): closing videoplayer: clientIndex:" + clientIndex);
            videoPlayer.close();
            videoPlayer = null;
            urlIsLoaded = false;
        }
    }

    protected void playVideo(String targetUrl, double lastPosition) {
        Log.i(TAG, "playVideo " + targetUrl + " at " + lastPosition + " clientIndex:" + clientIndex);

        if (videoPlayer == null) {
            videoPlayer = new VideoPlayer(surface, context);
            videoPlayer.setListener(this);
        }

        // A later call, even with a different URL, is ignored until closeThreads resets the flag.
        if (!urlIsLoaded) {
            urlIsLoaded = true;
            videoPlayer.loadURL(targetUrl, lastPosition);
        } else {
            // loadURL should only get called on the initial videoPlayer creation event
            Log.d(TAG, "attempt to set loadURL more than once");
        }
    }

    public void stopVideoPlayback() {
        Log.e(TAG, "not implemented stopVideoPlayback(): clientIndex " + clientIndex);
    }

    public void clearCursor() {
        if (clientView != null) {
            clientView.setCursor(null);
        }
    }

    public void movedCursor(int x, int y) {
        if (clientView != null) {
            clientView.moveCursor(x, y);
        }
    }

    /**
     * imageData holds height rows of ARGB_8888, each stride bytes apart (at least width*4), or
     * copyPixelsFromBuffer throws. For example, a 32x32 cursor needs 4096 bytes. The bitmap is
     * built even when there is no view.
     */
    public void newCursor(int width, int height, int stride, byte[] imageData) {
        Log.v(TAG, "newCursor(): " + width + "x" + height + " data size:" + imageData.length);

        Bitmap cursorBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        ByteBuffer buffer = ByteBuffer.wrap(imageData);
        // For example, a 32-pixel-wide row needs 128 bytes; with stride 160, each row's first 128
        // bytes go into a 4096-byte buffer for 32 rows. When the stride equals width*4, the data
        // is wrapped as it is.
        if (stride > width * 4) {
            // Rows padded to the stride are copied without their padding.
            buffer = ByteBuffer.allocate(width * height * 4);
            for (int row = 0; row < height; row++) buffer.put(imageData, row * stride, width * 4);
            buffer.rewind();
        }

        cursorBitmap.copyPixelsFromBuffer(buffer);

        if (clientView != null) {
            clientView.setCursor(cursorBitmap);
        }
    }

    public int getClientIndex() {
        return clientIndex;
    }

    public boolean hasClientView() {
        return clientView != null;
    }

    public ClientView getClientView() {
        return clientView;
    }

    boolean getIsActive() {
        return active;
    }

    public double getVideoPlaybackDuration() {
        return getVideoDuration();
    }

    public boolean getVideoPlaybackIsPlaying() {
        if (videoPlayer == null) {
            return false;
        }

        return videoPlayer.getIsPlaying();
    }

    public double getVideoPlaybackPosition() {
        return getVideoPos();
    }

    protected double getVideoPos() {
        if (videoPlayer == null) {
            return 0.0;
        }
        // Get in seconds, from ms
        return videoPlayer.getPlaybackLocation() / 1000.0;
    }

    protected double getVideoDuration() {
        if (videoPlayer == null) {
            return 0.0;
        }
        // Get in seconds, from ms
        return videoPlayer.getDuration() / 1000.0;
    }

    public void setClientView(ClientView view) {
        this.clientView = view;
    }

    public void setDimensions(int width, int height, int xinset, int yinset, int rotation) {
        this.width = width;
        this.height = height;
        this.xInset = xinset;
        this.yInset = yinset;
        this.rotation = rotation;
    }

    void setIsActive(boolean value) {
        active = value;

    }

    public void setListener(final ClientListener listener) {
        this.listener = listener;
    }

    public void setVideoPlaybackIsPlaying(double rate) {
        // Only a rate of exactly 1 plays; any other rate, such as 0.5 or 2, pauses.
        boolean play = rate == 1;
        Log.i(TAG, "setVideoPlaybackIsPlaying: rate: " + rate);

        // A pause set through pauseVideo overrides any play request, including the one from
        // videoPlayerReadyToPlay.
        if (pausedVideo) {
            Log.d(TAG, "setVideoPlaybackIsPlaying called for paused video: rate: " + rate);
            play = false;
        }

        if (play) {
            playVideoPlayer();
        } else {
            pauseVideoPlayer();
        }
    }

    public void setVideoPlaybackPosition(double position) {
        Log.d(TAG, "setVideoPlaybackPosition(): position" + position + " clientIndex: " + clientIndex);
        if (videoPlayer == null) {
            Log.w(TAG, "setVideoPlaybackPosition: failed. video client not ready");
            return;
        }
        // position in ms from seconds
        final int positionMs = (int)(position * 1000.0);
        final Handler mainHandler = new Handler(Looper.getMainLooper());

        // The seek runs later on the main looper, so this method returns before the position
        // changes.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.w(TAG, "setVideoPlaybackPosition: videoPlayer.setPosition( " + positionMs + " )");
                // The client may have closed its player before this runs.
                if (videoPlayer != null) videoPlayer.setPosition(positionMs);
            }
        });
    }

    public void setSurface(Surface surface) {
        Log.d(TAG, "setSurface(): clientIndex" + clientIndex);
        this.surface = surface;
    }

    @Override
    public void videoPlayerChangedSize(VideoPlayer videoPlayer, int videoWidth, int videoHeight) {
        Log.d(TAG, "videoPlayerChangedSize(): w=:" + videoWidth + " h=" + videoHeight);

        width = videoWidth;
        height = videoHeight;

        // Rotation is reset to 0 because URL playback carries no rotation.
        this.rotation = 0;

        this.applyLatestDimensions();
    }

    @Override
    public void videoPlayerDidComplete(VideoPlayer videoPlayer) {
        if (listener != null) {
            Log.i(TAG, "calling clientMediaPlayerDidComplete");
            listener.clientMediaPlayerDidComplete(this);
        }
    }

    @Override
    public void videoPlayerReadyToPlay() {
        Log.d(TAG, "videoPlayerReadyToPlay(): clientIndex:" + clientIndex);
        if (null != this.listener) {
            this.listener.videoPlayerReadyToPlay(this);
        }

        // Starts playback as soon as the player is ready, unless the client is paused.
        double rate = 1.0;
        this.setVideoPlaybackIsPlaying(rate);
    }

    public void onClientDisconnect() {
        Log.d(TAG, "onClientDisconnect: clientIndex:" + clientIndex);
        // Only the decoder and player are closed; the active flag, view and listener keep their
        // values.
        closeThreads();
    }

    public void pauseVideo(boolean pause) {
        Log.d(TAG, "pauseVideo: clientIndex:" + clientIndex + " pause=" + pause);

        // The flag is stored before the rate is applied so that setVideoPlaybackIsPlaying sees it;
        // pause=false clears it and plays at rate 1.
        this.pausedVideo = pause;
        double rate = pause ? 0 : 1.0;
        this.setVideoPlaybackIsPlaying(rate);
    }

    protected void pauseVideoPlayer() {
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    protected void playVideoPlayer() {
        if (videoPlayer != null) {
            videoPlayer.play();
        }
    }

    public void setPlaybackPosition(double position) {
        Log.v(TAG, "setPlaybackPosition: " + position);
        this.playbackPosition = position;
    }

    public void setPlaybackDuration(double duration) {
        Log.v(TAG, "setPlaybackDuration: " + duration);
        this.playbackDuration = duration;
    }

    public ConnectionType getConnType() {
        return this.connType;
    }
}

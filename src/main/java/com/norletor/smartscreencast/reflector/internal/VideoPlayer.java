/*
 * Plays a media URL on a given Surface through one Android MediaPlayer. The player is created on
 * the first load and reset for each later one. loadURL installs the callbacks, sets the source and
 * starts asynchronous preparation. When preparation finishes, the prepared callback applies any
 * pending seek, starts playback and tells the listener. play, pause, setPosition, getDuration and
 * getPlaybackLocation share the instance's monitor with loadURL and close, and touch the player
 * only once isPrepared is set; mpstate records the state last moved to. close stops and releases
 * the player, and its closing flag makes later pause and getDuration calls return without taking
 * the lock.
 */
package com.norletor.smartscreencast.reflector.internal;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoPlayer {
    private static final String  TAG = "VideoPlayer";
    private MediaPlayer mediaPlayer;
    private VideoPlayerListener listener = null; //initialized in setListener
    /**
     * pause and getDuration read this before they take the monitor, hence atomic. close sets it
     * when stopping a prepared player and clears it only if stop throws.
     */
    private final AtomicBoolean isMPClosing = new AtomicBoolean(false);
    /**
     * Set by the completion callback and cleared by loadURL. While set, getPlaybackLocation
     * reports the duration instead of the player's position.
     */
    private boolean hasCompleted = false;
    /**
     * Holds the last request from play or pause, not the player's real state: play sets it even
     * when the player is not prepared.
     */
    private boolean isPlaying = false;
    /**
     * Set only in the prepared callback and cleared by loadURL and close. It gates every start,
     * pause, seek and position query below.
     */
    private boolean isPrepared = false;
    /**
     * Pending seek target in milliseconds, applied by the prepared callback when non-zero.
     * loadURL(url, 12.5) stores 12500.
     */
    private int nextSeekPosition = 0;
    private Context context;
    private Surface surface;
    private String playerIdTxt;

    public VideoPlayer(Surface surface, Context context) {
        this.surface = surface;
        this.context = context;
        // Creation time in milliseconds, prefixed to every log line so messages from different
        // instances can be told apart.
        playerIdTxt = "playerId:" + System.currentTimeMillis() + " ";
    }

    /**
     * Tracks the state this class last moved the player to. getDuration only queries the player in
     * Prepared, Started, Paused or PlaybackCompleted.
     */
    MpState mpstate = MpState.Idle;

    /**
     * Mirrors the states of MediaPlayer's documented state machine; Error is set by the error
     * callback.
     */
    enum MpState {
        Idle,
        Initialized,
        Preparing,
        Prepared,
        Started,
        Stopped,
        Paused,
        PlaybackCompleted,
        End,
        Error
    }

    /**
     * Stops a prepared player; every player is released.
     */
    public void close(){
        logD("close()");
        // Same monitor as the synchronized loadURL, so closing cannot interleave with loading or
        // with the prepared callback's body.
        synchronized (VideoPlayer.this) {
            if (mediaPlayer != null) {
                try {
                    // stop is only legal after preparation, so an unprepared player goes straight
                    // to release.
                    if (isPrepared) {
                        isPrepared = false;
                        // Raised before stop so that pause and getDuration, which check it without
                        // the lock, return at once from now on.
                        isMPClosing.set(true);
                        mediaPlayer.stop();
                        mpstate = MpState.Stopped;
                    } else {
                        logW("In close function : Not prepared, dont call stop");
                    }
                } catch (IllegalStateException e) {
                    // Cleared on failure; the player released below is in End, so pause and
                    // getDuration leave it alone.
                    isMPClosing.set(false);
                    logE("Media player failed to stop on close in an illegal state", e);
                }
                // Runs whether stop succeeded, was skipped or threw, so native resources are freed
                // on every path where a player exists.
                mediaPlayer.release();
                mpstate = MpState.End;
            } else
                logW("close(): mediaPlayer does not exists");
        }
        return;
    }



    // when called we have new url to load or resume with different seek time
    public synchronized void loadURL(String URL, double startTime){
        logI("loadURL: Media player wants to play " + URL);
        synchronized (VideoPlayer.this) {
            isPrepared = false;
            hasCompleted = false;
            // Seconds to milliseconds, truncated toward zero: 2.0009 becomes 2000.
            nextSeekPosition = (int) (startTime * 1000);
        }

        //if it does not exists create it in other case it will be reused
        if (mediaPlayer == null) {
            logD("loadURL: new MediaPlayer() instance" );
            mediaPlayer = new MediaPlayer();
            mpstate = MpState.Idle;
        } else {
            // setDataSource needs the Idle state.
            mediaPlayer.reset();
            mpstate = MpState.Idle;
        }

        // Runs when playback ends. Because the error callback returns false, it also runs after a
        // playback error.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                hasCompleted = true;
                logD("mediaPlayer.onCompletion: current state " + mpstate);

                // Read before the state is overwritten, so a completion that follows stop or close
                // is not reported to the listener.
                boolean isStopped = mpstate == MpState.End || mpstate == MpState.Stopped;
                mpstate = MpState.PlaybackCompleted;

                if (listener != null && !isStopped)
                    listener.videoPlayerDidComplete(VideoPlayer.this);
            }
        });

        // Logs each info event by name and acts on none of them.
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_UNKNOWN:
                        logI("Media player info unknown");
                        break;
                    case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                        Log.i(TAG, "Media player info video track lagging");
                        break;
                    case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        logI("Media player info video rendering start");
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        logI("Media player info buffering start");
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        logI("Media player info buffering end");
                        break;
                    case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                        logI("Media player info bad interleaving");
                        break;
                    case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                        logI("Media player info not seekable");
                        break;
                    case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                        logI("Media player info metadata update");
                        break;
                    case MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                        logI("Media player info subtitle timed out");
                        break;
                    case MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                        logI("Media player info unsupported subtitle");
                        break;
                    default:
                        logI("Media player info unhandled: " + what);
                        break;
                }
                return false; // assume it is not handled
            }
        });

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // seek before the start
                synchronized (VideoPlayer.this) {
                    logD("OnPreparedListener:onPrepared : old state " + mpstate);
                    isPrepared = true;
                        mpstate = MpState.Prepared;
                    // Zero is skipped because a freshly prepared player already sits at the
                    // beginning.
                    if (nextSeekPosition != 0) {
                        logD("OnPreparedListener:onPrepared  seek to " + nextSeekPosition);
                        // seekTo returns before the seek completes, and start follows at once
                        // without waiting for it.
                        mp.seekTo(nextSeekPosition);
                    }

                    logD("OnPreparedListener:onPrepared  - mediaPlayer.start()");
                    mp.start();
                    mpstate = MpState.Started;
                    // The listener runs while this object's monitor is held.
                    if (listener != null)
                        listener.videoPlayerReadyToPlay();
                }
            }
        });

        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                logD("mediaPlayer.onVideoSizeChanged");
                if (listener != null)
                    listener.videoPlayerChangedSize(VideoPlayer.this, width, height);
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                logE("mediaPlayer.onVideoSizeChanged: ");
                    // Returning false makes MediaPlayer call the completion callback next. mpstate
                    // is then Error, not Stopped or End, so the listener is told of a completion.
                    mpstate = MpState.Error;
                return false; // assume it is not handled
            }
        });

        // A null surface is still passed on; MediaPlayer then plays only the audio track.
        if (surface == null) {
            logW("Surface not initialized");
        }
        mediaPlayer.setSurface(surface);

        // If setDataSource throws, mpstate stays Idle, isPrepared stays false and no prepared
        // callback arrives. play and pause then only log until the next load.
        try {
            logI("mediaPlayer.setDataSource: " + URL);
            mediaPlayer.setDataSource(URL);
            // The scaling mode only takes effect once a data source is set, hence this order.
            mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);

                mpstate = MpState.Initialized;
                // Returns at once; the prepared callback later does the seek and the start.
                mediaPlayer.prepareAsync();
            mpstate = MpState.Preparing;

        } catch (IOException e) {
            logE("Failed to prepare the media player for url" + URL, e);
        } catch (IllegalStateException e) {
            logE("Failed to prepare the media player in an invalid state" , e);
        }
    }

    /**
     * Resumes a prepared player. Before preparation it only records the request, and the prepared
     * callback starts playback regardless.
     */
    public void play(){
        synchronized (VideoPlayer.this) {
            isPlaying = true;
            logD("play() current state " + mpstate);
            if (isPrepared) {
                mediaPlayer.start();
                mpstate = MpState.Started;
            } else
                logW("play(): called on non prepared mediaplayer");
        }
    }

    public void pause(){
        // Checked outside the lock, so a pause after close neither blocks nor touches the released
        // player.
        if (isMPClosing.get())
            logW("Can't pause, player is closing");
        else {
            synchronized (VideoPlayer.this) {
                isPlaying = false;
                logD("pause(): current state " + mpstate);
                if (isPrepared) try{
                    mediaPlayer.pause();
                    mpstate = MpState.Paused;
                } catch (ArrayIndexOutOfBoundsException | IllegalStateException exc) {
                    logE("Failed to pause the media player, probably finishing session", exc);
                }
            }
        }
    }

    /**
     * Milliseconds. Returns 0 while closing, outside Prepared, Started, Paused or
     * PlaybackCompleted, or when the player throws IllegalStateException.
     */
    public int getDuration() {
        if (isMPClosing.get())
            return 0;
        else
            synchronized (VideoPlayer.this) {
                try {
                    // Asking for the duration is only valid in these four states. During
                    // Preparing, for example, this returns 0.
                    if (mpstate != MpState.Prepared && mpstate != MpState.Started && mpstate != MpState.Paused && mpstate != MpState.PlaybackCompleted) {
                        Log.w(TAG, "getDuration asked for mediaPlayer in bad state");
                        return 0;
                    } else
                        return mediaPlayer.getDuration();
                } catch (IllegalStateException exc) {
                    Log.e(TAG, "getDuration", exc);
                    return 0;
                }
            }
    }

    public boolean getIsPlaying() {
        synchronized (VideoPlayer.this) {
            return isPlaying;
        }
    }

    /**
     * Returns milliseconds: 0 before preparation, the full duration once playback has completed,
     * and otherwise the current position. getDuration re-enters the same monitor, which Java
     * allows.
     */
    public int getPlaybackLocation() {
        synchronized (VideoPlayer.this) {
            if (isPrepared)
                return hasCompleted ? getDuration() : mediaPlayer.getCurrentPosition();
            else
                return 0;
        }
    }

    /**
     * Not synchronized, and callbacks read the field whenever they fire. Set it before loadURL to
     * hear the first events.
     */
    public void setListener(VideoPlayerListener listener){
        this.listener = listener;
    }

    /**
     * Time is in milliseconds. It is always stored so that a seek asked for before preparation is
     * applied by the prepared callback, and a prepared player also seeks at once. The next loadURL
     * replaces the stored value.
     */
    public void setPosition(int time) {
        synchronized (VideoPlayer.this) {
            nextSeekPosition = time;
            if (isPrepared) {
                logD("setPosition() current state " + mpstate);
                mediaPlayer.seekTo(time);
            }
        }
    }

    /**
     * Each log helper prefixes the instance tag from playerIdTxt.
     */
    private void logE(String msg){
        Log.e(TAG, playerIdTxt + msg);
    }

    private void logE(String msg, Throwable e){
        Log.e(TAG, playerIdTxt + msg, e);
    }

    private void logI(String msg){
        Log.i(TAG, playerIdTxt + msg);
    }

    private void logW(String msg){
        Log.w(TAG, playerIdTxt + msg);
    }

    private void logD(String msg){
        Log.d(TAG, playerIdTxt + msg);
    }
}
